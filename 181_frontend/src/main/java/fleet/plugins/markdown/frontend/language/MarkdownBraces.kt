package fleet.plugins.markdown.frontend.language

import org.intellij.markdown.MarkdownTokenTypes

/**
 * The brace pairs of Markdown: each opening kind names its closing kind and the other way round.
 */
object MarkdownBraces {
  class LeftParenthesis : MarkdownBraceAspect(false, MarkdownTokenTypes.LPAREN, MarkdownTokenTypes.RPAREN, "(", ")")
  class RightParenthesis : MarkdownBraceAspect(true, MarkdownTokenTypes.RPAREN, MarkdownTokenTypes.LPAREN, ")", "(")
  class LeftSquareBracket : MarkdownBraceAspect(false, MarkdownTokenTypes.LBRACKET, MarkdownTokenTypes.RBRACKET, "[", "]")
  class RightSquareBracket : MarkdownBraceAspect(true, MarkdownTokenTypes.RBRACKET, MarkdownTokenTypes.LBRACKET, "]", "[")
  class LeftAngleBracket : MarkdownBraceAspect(false, MarkdownTokenTypes.LT, MarkdownTokenTypes.GT, "<", ">")
  class RightAngleBracket : MarkdownBraceAspect(true, MarkdownTokenTypes.GT, MarkdownTokenTypes.LT, ">", "<")
  class CodeFenceStart : MarkdownBraceAspect(false, MarkdownTokenTypes.CODE_FENCE_START, MarkdownTokenTypes.CODE_FENCE_END, "```", "```")
  class CodeFenceEnd : MarkdownBraceAspect(true, MarkdownTokenTypes.CODE_FENCE_END, MarkdownTokenTypes.CODE_FENCE_START, "```", "```")
}
