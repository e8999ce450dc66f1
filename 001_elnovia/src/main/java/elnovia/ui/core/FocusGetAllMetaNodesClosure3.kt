/*
 * Casts any focus node to Transparent; other node types throw ClassCastException.
 */
package elnovia.ui.core

internal object FocusGetAllMetaNodesClosure3 : (FocusNode) -> FocusNode.Transparent {
  
  override fun invoke(
    node: FocusNode,
  ) = node as FocusNode.Transparent
}
