package fleet.mercury.frontend.util

import fleet.com.jetbrains.lang.syntax.SyntaxNode

/** The opening and closing quote tokens of a closed literal around the caret. */
data class SwiftClosedQuotesRange(val openQuote: SyntaxNode, val closeQuote: SyntaxNode)

/** The opening quote of an unclosed literal and its last content token, if any. */
data class SwiftOpenQuotesRange(val openQuote: SyntaxNode, val lastContent: SyntaxNode?)
