package elnovia.ui.core

/**
 * The next selector of the focus path: the selection of this one, while that one has a selection
 * of its own.
 */
internal object FocusFocusPathClosure : (Selector) -> Selector? {
  override fun invoke(selector: Selector): Selector? = selector.selectedNode?.takeIf { it.selectedNode != null }
}
