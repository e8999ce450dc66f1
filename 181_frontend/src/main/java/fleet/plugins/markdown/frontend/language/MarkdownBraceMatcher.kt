/*
 * Turns Markdown token types into brace objects in two ways: a brace matcher built from a
 * node-to-brace lambda, and per-token brace aspects added to an AspectsRegistrar. The matcher
 * knows parentheses, square and angle brackets, and code fence start and end. The registrar
 * function registers only the six bracket tokens.
 */
package fleet.plugins.markdown.frontend.language

import fleet.ast.AST
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.lang.ASTBraceMatcher
import fleet.frontend.lang.AspectsRegistrar
import fleet.frontend.lang.BraceNodeAspect
import fleet.frontend.lang.NodeAspectKey
import elnovia.model.components.editor.BraceMatcher
import org.intellij.markdown.IElementType
import org.intellij.markdown.MarkdownTokenTypes

/**
 * A null node, or a type that is not an IElementType, gives null, meaning no brace; isLeft counts
 * only "(", "[" and "<" as opening.
 */
fun markdownBraceMatcher(): BraceMatcher<AST<*>> = ASTBraceMatcher(
  nodeToBrace = { walker: SyntaxNode? ->
    when (walker?.type as? IElementType) {
      MarkdownTokenTypes.LPAREN -> MarkdownBraces.LeftParenthesis()
      MarkdownTokenTypes.RPAREN -> MarkdownBraces.RightParenthesis()
      MarkdownTokenTypes.LBRACKET -> MarkdownBraces.LeftSquareBracket()
      MarkdownTokenTypes.RBRACKET -> MarkdownBraces.RightSquareBracket()
      MarkdownTokenTypes.LT -> MarkdownBraces.LeftAngleBracket()
      MarkdownTokenTypes.GT -> MarkdownBraces.RightAngleBracket()
      // Code fence tokens become braces only in this matcher; registerBraceNodeAspects has no
      // entry for them.
      MarkdownTokenTypes.CODE_FENCE_START -> MarkdownBraces.CodeFenceStart()
      MarkdownTokenTypes.CODE_FENCE_END -> MarkdownBraces.CodeFenceEnd()
      else -> null
    }
  },
  isLeft = { it in arrayOf("(", "[", "<") }
)

/**
 * Each key pairs BraceNodeAspect.Id with one token type, and its lambda builds a new brace object.
 */
fun AspectsRegistrar.registerBraceNodeAspects() {
  register(NodeAspectKey(BraceNodeAspect.Id, MarkdownTokenTypes.LBRACKET)) { MarkdownBraces.LeftSquareBracket() }
  register(NodeAspectKey(BraceNodeAspect.Id, MarkdownTokenTypes.RBRACKET)) { MarkdownBraces.RightSquareBracket() }
  register(NodeAspectKey(BraceNodeAspect.Id, MarkdownTokenTypes.LPAREN)) { MarkdownBraces.LeftParenthesis() }
  register(NodeAspectKey(BraceNodeAspect.Id, MarkdownTokenTypes.RPAREN)) { MarkdownBraces.RightParenthesis() }
  register(NodeAspectKey(BraceNodeAspect.Id, MarkdownTokenTypes.LT)) { MarkdownBraces.LeftAngleBracket() }
  register(NodeAspectKey(BraceNodeAspect.Id, MarkdownTokenTypes.GT)) { MarkdownBraces.RightAngleBracket() }
}
