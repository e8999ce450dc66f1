package elnovia.ui.core

/**
 * The default of the focus node local: a focus node must be provided by a root above.
 */
internal object FocusFocusNodeCompositionLocalClosure : () -> FocusNode {
  override fun invoke(): FocusNode = error("FocusNode is not provided")
}
