/*
 * Makes PHP group statements foldable, returning fold ranges that bracedFoldableRegions finds
 * between matching curly braces in the node.
 */
package fleet.language.php

import andel.text.TextRange

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.php.lang.lexer.PhpTokenTypes
import fleet.frontend.lang.FoldableNodeAspect
import fleet.frontend.lang.bracedFoldableRegions

internal object GroupStatement : FoldableNodeAspect {
  override fun foldableRegions(node: SyntaxNode): List<TextRange> {
    return node.bracedFoldableRegions(PhpTokenTypes.chLBRACE, PhpTokenTypes.chRBRACE)
  }
}
