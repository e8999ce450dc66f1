package fleet.frontend.lang.typingHandler

import andel.editor.CaretPosition
import andel.editor.SimpleDocumentState
import andel.editor.SimpleMultiCaretState
import andel.editor.SimpleMutableEditor
import andel.operation.Operation
import andel.text.Text
import com.jetbrains.rhizomedb.Database
import fleet.ast.AST
import fleet.ast.SyntaxDocumentComponent
import fleet.frontend.editor.actions.DeleteDirection
import fleet.frontend.editor.actions.delete
import fleet.frontend.lang.LangPlugin
import fleet.frontend.lang.nodeAspects
import fleet.frontend.language.LanguageIdDocumentMetaKey
import fleet.kernel.plugins.ContributionScopeImpl
import fleet.kernel.plugins.PluginScope
import fleet.language.kotlin.KotlinPlugin
import fleet.language.kotlin.KotlinPluginLoadClosure4
import fleet.language.kotlin.createKotlinMarkersParser
import fleet.language.kotlin.kotlinId
import fleet.util.CancellationToken
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Job
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.test.Test
import kotlin.test.assertEquals

class KotlinBackspacePairTest {
  @Test
  fun `backspace in an empty pair of quotes, then of parentheses, in Kotlin deletes both halves`() {
    val db = Database()
    db.change {
      // the handlers every language shares, registered as LangPlugin does, and Kotlin's brace aspects, as KotlinPlugin does
      ContributionScopeImpl(this, PluginScope(LangPlugin, EmptyCoroutineContext)).commonTypingHandlers()
      ContributionScopeImpl(this, PluginScope(KotlinPlugin, EmptyCoroutineContext)).nodeAspects(KotlinPluginLoadClosure4)
    }
    val document = SimpleDocumentState(Text.fromString("val s = g(\"\")\n"))
    document.meta = document.meta.assoc(LanguageIdDocumentMetaKey, kotlinId)
    // the document's Kotlin syntax, following its edits
    document.putComponent(SyntaxDocumentComponent, object : SyntaxDocumentComponent {
      override val syntaxOrder = 0
      override val parser = createKotlinMarkersParser()
      var text = document.text
      override fun edit(before: Text, after: Text, edit: Operation) { text = after }
      override fun getASTAdjusted(): AST<*> = getASTBlocking()
      override fun getASTBlocking(): AST<*> = parser.parse(text, null, CancellationToken.NonCancellable)
      override fun getASTAsync(job: Job) = CompletableDeferred(getASTBlocking())
    })
    val editor = SimpleMutableEditor(document, SimpleMultiCaretState(CaretPosition(11L)))
    val texts = List(2) { db.read { editor.delete(DeleteDirection.BACKWARD) }; document.text.toString() }
    assertEquals(listOf("val s = g()\n", "val s = g\n"), texts)
  }
}
