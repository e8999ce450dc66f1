package fleet.language.cpp

import andel.editor.CaretPosition
import andel.editor.SimpleDocumentState
import andel.editor.SimpleMultiCaretState
import andel.editor.SimpleMutableEditor
import andel.operation.Operation
import andel.text.Text
import com.cpp.lexer.CppTokenTypes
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
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.test.Test
import kotlin.test.assertEquals

class CppCharQuoteClosesTest {
  // The shared typing handlers paired a typed " only, whatever quotes the language's handlers know.
  @Test
  fun `a quote typed in C gets its closing one, which the typed closing quote steps over`() {
    val db = Database()
    db.change {
      ContributionScopeImpl(this, PluginScope(LangPlugin, EmptyCoroutineContext)).commonTypingHandlers()
      // C's quote handlers, as CppPlugin registers them
      ContributionScopeImpl(this, PluginScope(CppPlugin, EmptyCoroutineContext)).quoteHandlers(cppLanguageId,
        MultilineSingleTokenAstQuoteHandler(CppTokenTypes.STRING_LITERAL, "\""),
        MultilineSingleTokenAstQuoteHandler(CppTokenTypes.CHARACTER_LITERAL, "'"))
    }
    val document = SimpleDocumentState(Text.fromString("char c = ;\n"))
    document.meta = document.meta.assoc(LanguageIdDocumentMetaKey, cppLanguageId)
    document.putComponent(SyntaxDocumentComponent, object : SyntaxDocumentComponent {
      override val syntaxOrder = 0
      override val parser = cppParser
      var text = document.text
      override fun edit(before: Text, after: Text, edit: Operation) { text = after }
      override fun getASTAdjusted(): AST<*> = getASTBlocking()
      override fun getASTBlocking(): AST<*> = parser.parse(text, null, CancellationToken.NonCancellable)
      override fun getASTAsync(job: Job) = CompletableDeferred(getASTBlocking())
    })
    val editor = SimpleMutableEditor(document, SimpleMultiCaretState(CaretPosition(9L)))
    val texts = listOf("'", "a'").map { db.read { editor.type(it) }; document.text.toString() }
    assertEquals(listOf("char c = '';\n", "char c = 'a';\n"), texts)
  }
}
