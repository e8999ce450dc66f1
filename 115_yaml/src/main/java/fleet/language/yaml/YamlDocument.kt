package fleet.language.yaml

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.lang.FoldableNodeAspect
import fleet.org.jetbrains.yaml.YAMLTokenTypes

// Folds the range following the document marker
internal object YamlDocument : FoldableNodeAspect {
  /**
   * Only the range after the document marker folds, so the marker stays visible.
   */
  override fun foldableRegions(node: SyntaxNode) = rangeAfter(node, YAMLTokenTypes.DOCUMENT_MARKER)
}
