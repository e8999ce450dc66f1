package fleet.language.rust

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
import fleet.frontend.editor.actions.type
import fleet.frontend.editor.typing.backspaceHandlers
import fleet.frontend.lang.LangPlugin
import fleet.frontend.lang.quoteHandlers
import fleet.frontend.lang.typingHandler.commonTypingHandlers
import fleet.frontend.language.LanguageIdDocumentMetaKey
import fleet.kernel.plugins.ContributionScopeImpl
import fleet.kernel.plugins.PluginScope
import fleet.util.CancellationToken
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Job
import org.rust.lang.core.psi.RsElementTypes
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.test.Test
import kotlin.test.assertEquals

class RustRawStringTypingTest {
  // A raw string was no token of its own: a quote typed after r# got a plain quote, one typed in it stepped over its
  // closing quote, and its hashes went one by one.
  @Test
  fun `a quote typed after r# gets its closing quote and hash, one typed inside stays there, and Backspace takes both hashes`() {
    val db = Database()
    db.change {
      ContributionScopeImpl(this, PluginScope(LangPlugin, EmptyCoroutineContext)).commonTypingHandlers()
      ContributionScopeImpl(this, PluginScope(RustPlugin, EmptyCoroutineContext)).run {
        quoteHandlers(rustId, RustQuoteHandler(RsElementTypes.RAW_STRING_LITERAL, "r"))
        backspaceHandlers(RsRawLiteralHashesDeleter)
      }
    }
    val document = SimpleDocumentState(Text.fromString("let s = r#;\n"))
    document.meta = document.meta.assoc(LanguageIdDocumentMetaKey, rustId)
    document.putComponent(SyntaxDocumentComponent, object : SyntaxDocumentComponent {
      override val syntaxOrder = 0
      override val parser = rustParser
      var text = document.text
      override fun edit(before: Text, after: Text, edit: Operation) { text = after }
      override fun getASTAdjusted(): AST<*> = getASTBlocking()
      override fun getASTBlocking(): AST<*> = parser.parse(text, null, CancellationToken.NonCancellable)
      override fun getASTAsync(job: Job) = CompletableDeferred(getASTBlocking())
    })
    db.read { SimpleMutableEditor(document, SimpleMultiCaretState(CaretPosition(10L))).type("\"a \"q\" b") }
    val typed = document.text.toString()
    db.read { SimpleMutableEditor(document, SimpleMultiCaretState(CaretPosition(10L))).delete(DeleteDirection.BACKWARD) }
    assertEquals(listOf("let s = r#\"a \"q\" b\"#;\n", "let s = r\"a \"q\" b\";\n"), listOf(typed, document.text.toString()))
  }
}
