package fleet.language.python

import andel.editor.CaretPosition
import andel.editor.SimpleDocumentState
import andel.editor.SimpleMultiCaretState
import andel.editor.SimpleMutableEditor
import andel.editor.addCaret
import andel.text.Text
import com.jetbrains.rhizomedb.Database
import fleet.frontend.editor.actions.type
import fleet.frontend.editor.typing.typingAssists
import fleet.frontend.language.LanguageIdDocumentMetaKey
import fleet.kernel.plugins.ContributionScopeImpl
import fleet.kernel.plugins.PluginScope
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.test.Test
import kotlin.test.assertEquals

class PythonMultiCaretTypingTest {
  @Test
  fun `text typed over two selections in a python file goes in once at each`() {
    val db = Database()
    db.change { ContributionScopeImpl(this, PluginScope(PythonPlugin, EmptyCoroutineContext)).typingAssists(pythonId, pythonTypingAssists) }
    val document = SimpleDocumentState(Text.fromString("greet\ngreet\n"))
    document.meta = document.meta.assoc(LanguageIdDocumentMetaKey, pythonId)
    // `greet` selected on both lines, as Ctrl+D twice leaves them
    val editor = SimpleMutableEditor(document, SimpleMultiCaretState(CaretPosition(5L, 0L, 5L)))
    editor.addCaret(CaretPosition(11L, 6L, 11L))
    db.read { editor.type("hello") }
    assertEquals("hello\nhello\n", document.text.toString())
  }
}
