package fleet.mercury.frontend

import fleet.frontend.editor.typing.backspaceHandlers
import fleet.frontend.editor.typing.typingHandlers
import fleet.frontend.lang.enterHandlers
import fleet.frontend.lang.quoteHandlers
import fleet.kernel.plugins.ContributionScope
import fleet.mercury.frontend.util.SwiftQuoteTokens

/**
 * Registers the Swift typing handlers, one of each [SwiftTypingHandlerPriority]; they order themselves by that
 * priority.
 */
fun ContributionScope.registerSwiftTypingHandlers() {
  typingHandlers(
    SwiftSwitchCaseIndentationHandler,
    SwiftRegexTypingHandler,
    SwiftTemplateTypingHandler,
  )
}

/** Registers the Swift backspace handlers; each carries its own priority. */
fun ContributionScope.registerSwiftBackspaceHandlers() {
  backspaceHandlers(SwiftTemplatePlaceholderBackspaceHandler)
}

/**
 * Registers the Swift enter handlers, run in this order: continuing a line comment, opening a closure's body,
 * closing a multi-line string left open, turning a single-line string split by Enter into a multi-line one, and
 * putting the caret of a multi-line string on a line of its own between the delimiters.
 */
fun ContributionScope.registerSwiftEnterHandlers() {
  enterHandlers(
    swiftId,
    SwiftLineCommentEnterHandler(),
    SwiftClosureEnterHandler(),
    SwiftCloseQuoteEnterHandler(SwiftQuoteTokens.MULTI_LINE_STRING),
    SwiftQuoteEnterHandler(SwiftQuoteTokens.SINGLE_LINE_STRING, SwiftQuoteTokens.MULTI_LINE_STRING),
    SwiftMultilineQuoteEnterHandler(SwiftQuoteTokens.SINGLE_LINE_STRING, SwiftQuoteTokens.MULTI_LINE_STRING),
  )
}

/** Registers the quote handlers of Swift's string literals, single- and multi-line, and of its regex literals. */
fun ContributionScope.registerSwiftQuoteHandlers() {
  quoteHandlers(
    swiftId,
    SwiftLiteralWithQuoteTokensAstQuoteHandler(SwiftQuoteTokens.MULTI_LINE_STRING, multiline = true),
    SwiftLiteralWithQuoteTokensAstQuoteHandler(SwiftQuoteTokens.SINGLE_LINE_STRING),
    SwiftLiteralWithQuoteTokensAstQuoteHandler(SwiftQuoteTokens.REGEX),
  )
}
