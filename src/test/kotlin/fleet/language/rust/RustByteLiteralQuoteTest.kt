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

class RustByteLiteralQuoteTest {
  // b'x' was lexed as a char literal, for which Rust has no quote handler, so a ' typed after b got no closing quote.
  @Test
  fun `a quote typed after b gets its closing quote`() {
    val db = Database()
    db.change {
      ContributionScopeImpl(this, PluginScope(LangPlugin, EmptyCoroutineContext)).commonTypingHandlers()
      ContributionScopeImpl(this, PluginScope(RustPlugin, EmptyCoroutineContext))
        .quoteHandlers(rustId, MultilineSingleTokenAstQuoteHandler(RsElementTypes.BYTE_LITERAL, "b'", "'"))
    }
    val document = SimpleDocumentState(Text.fromString("let b = b;\n"))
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
    val editor = SimpleMutableEditor(document, SimpleMultiCaretState(CaretPosition(9L)))
    val texts = listOf("'", "x'").map { db.read { editor.type(it) }; document.text.toString() }
    assertEquals(listOf("let b = b'';\n", "let b = b'x';\n"), texts)
  }
}
