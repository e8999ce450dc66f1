package elnovia.ui.examples

import androidx.compose.runtime.MutableState

// Stores the inverse of the reported value into the enabled state
internal class ComposeLayoutComposeLayoutExamplesClosure1x10x1x1(
  private val enabledDelegate: MutableState<Boolean>
) : (Boolean) -> Unit {
  /**
   * A report of true disables, false enables.
   */
  override fun invoke(it: Boolean) {
    enabledDelegate.value = !it
  }
}
