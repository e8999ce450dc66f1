package elnovia.ui.core

/**
 * The default focus-lost callback of a focus layer root: does nothing.
 */
internal object FocusFocusLayerRootClosure : () -> Unit {
  override fun invoke() {
  }
}
