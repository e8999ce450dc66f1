package fleet.frontend.lang

import andel.text.Text
import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.new
import fleet.api.workspace.document.LanguageId
import fleet.ast.AST
import fleet.frontend.lang.quoteHandler.QuoteHandler
import fleet.kernel.plugins.ContributionPoint
import fleet.kernel.plugins.ContributionScope

/** Registers the quote handlers of a language, asked in their order. */
@ContributionPoint
fun ContributionScope.quoteHandlers(mediaType: LanguageId, vararg handlers: QuoteHandler) {
  new(QuoteHandlerEntity) {
    it[QuoteHandlerEntity.LanguageIdAttr] = mediaType
    it[QuoteHandlerEntity.QuoteHandlersAttr] = handlers.toList()
  }
}

/** The quote handlers registered for [languageId], as one handler: the first that knows the quote answers. */
fun quoteHandlers(languageId: LanguageId?): QuoteHandlers =
  QuoteHandlers(languageId?.let { id -> entities(QuoteHandlerEntity.LanguageIdAttr, id).flatMap { it.quoteHandlers } }.orEmpty())

/** Several quote handlers asked in order. */
class QuoteHandlers(private val handlers: List<QuoteHandler>) : QuoteHandler, List<QuoteHandler> by handlers {
  override fun isOpeningQuote(offset: Long, text: Text, ast: AST<*>?): Boolean = handlers.any { it.isOpeningQuote(offset, text, ast) }
  override fun isClosingQuote(offset: Long, text: Text, ast: AST<*>?): Boolean = handlers.any { it.isClosingQuote(offset, text, ast) }

  /** Asked of the handler for which the quote at [offset] opens a literal. */
  override fun missingClosingQuote(offset: Long, text: Text, ast: AST<*>?): Boolean =
    handlers.firstOrNull { it.isOpeningQuote(offset, text, ast) }?.missingClosingQuote(offset, text, ast) ?: false

  override fun isInsideLiteral(offset: Long, text: Text, ast: AST<*>?): Boolean = handlers.any { it.isInsideLiteral(offset, text, ast) }
  override fun getClosingQuote(offset: Long, text: Text, ast: AST<*>?): String? = handlers.firstNotNullOfOrNull { it.getClosingQuote(offset, text, ast) }
  override fun getRangeToDeleteOnBackspace(offset: Long, text: Text, ast: AST<*>?): LongRange? =
    handlers.firstNotNullOfOrNull { it.getRangeToDeleteOnBackspace(offset, text, ast) }
}
