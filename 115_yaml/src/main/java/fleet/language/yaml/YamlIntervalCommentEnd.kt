/*
 * Returns the comment node itself, so the interval ends right after that node.
 */
package fleet.language.yaml

import fleet.com.jetbrains.lang.syntax.SyntaxNode

internal object YamlIntervalCommentEnd: (SyntaxNode) -> SyntaxNode {
   override fun invoke(endsAfter: SyntaxNode): SyntaxNode =
      endsAfter
}
