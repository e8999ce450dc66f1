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
import fleet.frontend.lang.indenter
import fleet.frontend.lang.langPeculiarities
import fleet.frontend.lang.nodeAspects
import fleet.frontend.language.LanguageIdDocumentMetaKey
import fleet.kernel.plugins.ContributionScopeImpl
import fleet.kernel.plugins.PluginScope
import fleet.util.CancellationToken
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Job
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.test.Test
import kotlin.test.assertEquals

class PythonEnterAfterColonTest {
  // The stand-in parser made a flat tree: no block with a colon, so the indenter gave the new line no indent.
  @Test
  fun `Enter after a def line indents the new line one step past the def`() {
    val db = Database()
    db.change {
      val python = ContributionScopeImpl(this, PluginScope(PythonPlugin, EmptyCoroutineContext))
      python.typingAssists(pythonId, pythonTypingAssists)
      python.indenter(pythonId, pythonIndenter)
      python.langPeculiarities(pythonId, PythonLanguagePeculiarities)
      python.nodeAspects(PythonPluginLoadClosure9)
    }
    val text = "class A:\n    def f(self):\n"
    val document = SimpleDocumentState(Text.fromString(text))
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
    val editor = SimpleMutableEditor(document, SimpleMultiCaretState(CaretPosition(text.length - 1L)))
    // Enter's action
    db.read { editor.wrapLine() }
    assertEquals("class A:\n    def f(self):\n        \n", document.text.toString())
  }
}
