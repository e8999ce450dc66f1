package fleet.language.python

import andel.text.Text
import com.jetbrains.rhizomedb.Database
import fleet.frontend.editor.editorconfig.TypingSettings
import fleet.frontend.lang.IndentingMode
import fleet.frontend.lang.nodeAspects
import fleet.kernel.plugins.ContributionScopeImpl
import fleet.kernel.plugins.PluginScope
import fleet.util.CancellationToken
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.test.Test
import kotlin.test.assertEquals

class PythonEnterAfterFirstLineCommentTest {
  // "#!/usr/bin/env python3" and Enter in a new file: the indenter asked for the line above line 0, which threw
  // (an error in the log at each such Enter).
  @Test
  fun `Enter after a comment on the first and only line of a python file gives no indent`() {
    val db = Database()
    db.change { ContributionScopeImpl(this, PluginScope(PythonPlugin, EmptyCoroutineContext)).nodeAspects(PythonPluginLoadClosure9) }
    val text = Text.fromString("#!/usr/bin/env python3\n")
    val root = pythonParser.parse(text, null, CancellationToken.NonCancellable).root()
    val indent = db.read { pythonIndenter.indent(text.charCount.toLong(), root, text, null, TypingSettings.default, IndentingMode.ADJUST_ON_ENTER)?.indent }
    assertEquals("", indent)
  }
}
