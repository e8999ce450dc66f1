/*
 * Clears triggerScroll, the flag that the size-change callback in this package sets to true.
 */
package fleet.frontend.ui.tabs

import androidx.compose.runtime.MutableState

internal class TabGroupViewTightTabsRowClosure1x1x1x1x1x1(private val triggerScroll: MutableState<Boolean>) : () -> Unit {
  override fun invoke() {
    triggerScroll.value = false
  }
}
