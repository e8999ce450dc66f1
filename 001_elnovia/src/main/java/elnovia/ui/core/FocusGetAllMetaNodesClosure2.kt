/*
 * Predicate that accepts only transparent focus nodes with non-empty meta.
 */
package elnovia.ui.core

internal object FocusGetAllMetaNodesClosure2 : (FocusNode) -> Boolean {
  
  override fun invoke(
    node: FocusNode,
  ) = node is FocusNode.Transparent && node.meta.isNotEmpty()
}
