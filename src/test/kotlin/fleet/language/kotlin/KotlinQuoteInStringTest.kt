package fleet.language.kotlin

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
import fleet.frontend.lang.quoteHandler.MultilineLiteralWithQuoteTokensAstQuoteHandler
import fleet.frontend.lang.quoteHandlers
import fleet.frontend.lang.typingHandler.commonTypingHandlers
import fleet.frontend.language.LanguageIdDocumentMetaKey
import fleet.kernel.plugins.ContributionScopeImpl
import fleet.kernel.plugins.PluginScope
import fleet.org.jetbrains.kotlin.KtNodeTypes
import fleet.org.jetbrains.kotlin.lexer.KtTokens
import fleet.util.CancellationToken
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Job
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.test.Test
import kotlin.test.assertEquals

class KotlinQuoteInStringTest {
  // The Kotlin parser made no string template, which Kotlin's quote handler reads, so a quote typed in a string got a second one.
  @Test
  fun `a quote typed inside a Kotlin string is typed alone`() {
    val db = Database()
    db.change {
      ContributionScopeImpl(this, PluginScope(LangPlugin, EmptyCoroutineContext)).commonTypingHandlers()
      ContributionScopeImpl(this, PluginScope(KotlinPlugin, EmptyCoroutineContext))
        .quoteHandlers(kotlinId, MultilineLiteralWithQuoteTokensAstQuoteHandler(KtNodeTypes.STRING_TEMPLATE, KtTokens.OPEN_QUOTE, KtTokens.CLOSING_QUOTE))
    }
    val document = SimpleDocumentState(Text.fromString("val s = \"a  b\"\n"))
    document.meta = document.meta.assoc(LanguageIdDocumentMetaKey, kotlinId)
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
    db.read { editor.type("\"") }
    assertEquals("val s = \"a \" b\"\n", document.text.toString())
  }
}
