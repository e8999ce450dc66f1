/*
 * Indents the children of a Kotlin if expression. A node that lies wholly between the then branch
 * and the else branch, such as the else keyword, is anchored to the line where the if starts.
 * Every other child uses the inherited brace-block-like rule.
 */
package fleet.language.kotlin

import andel.text.Text
import fleet.api.FileAddress
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.findFirstChild
import fleet.frontend.editor.editorconfig.EditorConfigs
import fleet.frontend.lang.Indent
import fleet.org.jetbrains.kotlin.KtNodeTypes
import fleet.org.jetbrains.kotlin.lexer.KtTokens

internal class KotlinIfExpression : KotlinBraceBlockLikeExpression(KtNodeTypes.IF, KtTokens.IF_KEYWORD) {
  override fun indentForChild(parent: SyntaxNode, child: SyntaxNode?, lineStart: Long, text: Text, path: FileAddress?, editorConfig: EditorConfigs): Indent {
    // A null child has no offsets to compare, so it goes straight to the inherited rule.
    if (child == null)
      return super.indentForChild(parent, child, lineStart, text, path, editorConfig)
    val then = findFirstChild(parent, KtNodeTypes.THEN)
    val elseBranch = findFirstChild(parent, KtNodeTypes.ELSE)
    // Both branches must exist, so an if without an else always falls through to the inherited
    // rule.
    if (then != null && elseBranch != null) {
      // Checks the range by offsets. For example, with the then branch ending at 20 and the else
      // branch starting at 26, a child spanning 21 to 25 qualifies.
      if (then.endOffset <= child.startOffset && child.endOffset <= elseBranch.startOffset)
        return Indent.createIndentRelativeLineStart(editorConfig, path, parent, text)
    }
    return super.indentForChild(parent, child, lineStart, text, path, editorConfig)
  }
}
