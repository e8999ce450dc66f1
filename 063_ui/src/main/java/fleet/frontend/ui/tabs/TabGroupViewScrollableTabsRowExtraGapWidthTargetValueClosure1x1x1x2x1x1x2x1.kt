/*
 * Computes the extra gap's target width from the scroll state's scroll size, read without
 * subscribing to its changes.
 */
package fleet.frontend.ui.tabs

import androidx.compose.ui.unit.Dp

import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.readNonReactive
import elnovia.ui.core.ScrollState

internal class TabGroupViewScrollableTabsRowExtraGapWidthTargetValueClosure1x1x1x2x1x1x2x1(private val durableScrollState: StateCell<ScrollState>) : Function1<ElnoviaContext, Dp> {
  override fun invoke(memo: ElnoviaContext): Dp {
    val scrollSize = (durableScrollState.readNonReactive() as ScrollState).scrollSize
    val scrollWidth: Dp? = scrollSize?.width
    // For example, a 120dp scroll width and an 8dp gap give 112dp. With no scroll size the result
    // is 0dp, and the value is not clamped.
    return if (scrollWidth != null) Dp(scrollWidth.value - addToolGapSize.value) else Dp(0.0F)
  }
}
