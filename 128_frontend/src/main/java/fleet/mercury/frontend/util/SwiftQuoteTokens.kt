package fleet.mercury.frontend.util

import fleet.com.intellij.psi.tree.IElementType
import fleet.com.jetbrains.swift.SwiftParserTypes

/**
 * The syntax node types of one kind of Swift quoted literal: the literal node (closed and unclosed),
 * its opening and closing quote tokens, and the bare quote text without any `#` extension.
 */
enum class SwiftQuoteTokens(
  val literalType: IElementType,
  val unclosedLiteralType: IElementType,
  val openingQuoteType: IElementType,
  val closingQuoteType: IElementType,
  val openBase: String,
  val closeBase: String,
) {
  SINGLE_LINE_STRING(SwiftParserTypes.STRING, SwiftParserTypes.STRING,
                     SwiftParserTypes.ISTRING_BEGIN, SwiftParserTypes.ISTRING_END, "\"", "\""),
  MULTI_LINE_STRING(SwiftParserTypes.STRING, SwiftParserTypes.STRING,
                    SwiftParserTypes.IMULTILINE_STRING_BEGIN, SwiftParserTypes.IMULTILINE_STRING_END, "\"\"\"", "\"\"\""),
  REGEX(SwiftParserTypes.BARE_SLASH_REGEX, SwiftParserTypes.BARE_SLASH_REGEX,
        SwiftParserTypes.REGEX_BEGIN, SwiftParserTypes.REGEX_END, "/", "/"),
}
