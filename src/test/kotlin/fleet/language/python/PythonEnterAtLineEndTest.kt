package fleet.language.python

import andel.editor.CaretPosition
import andel.editor.SimpleDocumentState
import andel.editor.SimpleMultiCaretState
import andel.editor.SimpleMutableEditor
import andel.operation.Operation
import andel.text.Text
import com.jetbrains.rhizomedb.Database
import fleet.ast.AST
import fleet.ast.SyntaxDocumentComponent
import fleet.frontend.editor.typing.typingAssists
import fleet.frontend.lang.enterHandler.wrapLine
import fleet.frontend.language.LanguageIdDocumentMetaKey
import fleet.kernel.plugins.ContributionScopeImpl
import fleet.kernel.plugins.PluginScope
import fleet.util.CancellationToken
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Job
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.test.Test
import kotlin.test.assertEquals

class PythonEnterAtLineEndTest {
  @Test
  fun `Enter at the end of a python line adds no line continuation`() {
    val db = Database()
    db.change { ContributionScopeImpl(this, PluginScope(PythonPlugin, EmptyCoroutineContext)).typingAssists(pythonId, pythonTypingAssists) }
    val document = SimpleDocumentState(Text.fromString("import os\nimport sys\n"))
    document.meta = document.meta.assoc(LanguageIdDocumentMetaKey, pythonId)
    // the document's syntax, as the python parser gives it
    document.putComponent(SyntaxDocumentComponent, object : SyntaxDocumentComponent {
      override val syntaxOrder = 0
      override val parser = pythonParser
      override fun edit(before: Text, after: Text, edit: Operation) {}
      override fun getASTAdjusted() = getASTBlocking()
      override fun getASTBlocking(): AST<*> = parser.parse(document.text, null, CancellationToken.NonCancellable)
      override fun getASTAsync(job: Job) = CompletableDeferred(getASTBlocking())
    })
    val editor = SimpleMutableEditor(document, SimpleMultiCaretState(CaretPosition(9L)))
    // Enter's action
    db.read { editor.wrapLine() }
    assertEquals("import os\n\nimport sys\n", document.text.toString())
  }
}
