/*
 * Sets triggerScroll to true whenever a size arrives; the size value itself is ignored.
 */
package fleet.frontend.ui.tabs

import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.IntSize

internal class TabGroupViewTightTabsRowClosure1x1x1x1x2(private val triggerScroll: MutableState<Boolean>) : (IntSize) -> Unit {
  override fun invoke(it: IntSize) {
    triggerScroll.value = true
  }
}
