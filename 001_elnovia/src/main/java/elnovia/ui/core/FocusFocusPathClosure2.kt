package elnovia.ui.core

/**
 * The selected target of a selector on the focus path; the path holds only selectors with one.
 */
internal object FocusFocusPathClosure2 : (Selector) -> FocusNode.Target {
  override fun invoke(selector: Selector): FocusNode.Target =
    checkNotNull(selector.selectedNode) { "Nothing is selected in $selector" }
}
