package fleet.plugins.textmate.frontend

import fleet.frontend.lang.quoteHandler.QuoteHandler

/**
 * Quote handling is driven by the preferences registry of the given model.
 */
fun createQuoteHandler(textMateModel: TextMateModel): QuoteHandler = TextMateQuoteHandler(textMateModel.preferencesRegistry)
