package elnovia.ui.core

/**
 * Read where no focus node is provided.
 */
internal object FocusFocusNodeCompositionLocalClosure2 : () -> FocusNode {
  override fun invoke(): FocusNode = error("FocusNode is not provided")
}
