/*
 * Makes a sequence foldable, delegating the region computation to rangeAfter with SEQUENCE_ITEM as
 * the element type.
 */
package fleet.language.yaml

import andel.text.TextRange

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.lang.FoldableNodeAspect
import fleet.org.jetbrains.yaml.YAMLElementTypes

internal object YamlSequence : FoldableNodeAspect {
  override fun foldableRegions(node: SyntaxNode): List<TextRange> = rangeAfter(node, YAMLElementTypes.SEQUENCE_ITEM)
}
