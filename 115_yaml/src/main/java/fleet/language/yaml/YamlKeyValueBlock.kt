/*
 * Makes YAML key-value nodes foldable, passing each node and the colon token type to rangeAfter
 * for its fold regions.
 */
package fleet.language.yaml

import andel.text.TextRange
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.lang.FoldableNodeAspect
import fleet.org.jetbrains.yaml.YAMLTokenTypes

internal object YamlKeyValueBlock : FoldableNodeAspect {
  override fun foldableRegions(node: SyntaxNode): List<TextRange> =
    rangeAfter(node, YAMLTokenTypes.COLON)
}
