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
import fleet.frontend.editor.actions.type
import fleet.frontend.lang.LangPlugin
import fleet.frontend.lang.quoteHandler.MultilineSingleTokenAstQuoteHandler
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

class RustQuoteInStringTest {
  // The quote typing did not ask the language's quote handlers, so a quote typed inside a string got a second one.
  @Test
  fun `a quote typed inside a Rust string is typed alone`() {
    val db = Database()
    db.change {
      ContributionScopeImpl(this, PluginScope(LangPlugin, EmptyCoroutineContext)).commonTypingHandlers()
      ContributionScopeImpl(this, PluginScope(RustPlugin, EmptyCoroutineContext))
        .quoteHandlers(rustId, MultilineSingleTokenAstQuoteHandler(RsElementTypes.STRING_LITERAL, "\""))
    }
    val document = SimpleDocumentState(Text.fromString("let s = \"a  b\";\n"))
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
    val editor = SimpleMutableEditor(document, SimpleMultiCaretState(CaretPosition(11L)))
    db.read { editor.type("\"") }
    assertEquals("let s = \"a \" b\";\n", document.text.toString())
  }
}
