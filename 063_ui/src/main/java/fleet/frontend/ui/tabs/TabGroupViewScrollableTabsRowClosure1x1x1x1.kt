/*
 * Acts as a size callback. Each time it receives an IntSize it scrolls to the current
 * activeTabScrollTarget, and it ignores the size value itself.
 */
package fleet.frontend.ui.tabs

import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntSize

import fleet.compose.theme.components.ScrollTarget

import elnovia.ElnoviaContext
import elnovia.impl.Runtime.enterScope
import elnovia.impl.Runtime.exitScope
import elnovia.model.components.ScrollKind
import elnovia.ui.core.scrollTo

// Scrolls the active tab into view, keeping scrollPad on both sides
internal class TabGroupViewScrollableTabsRowClosure1x1x1x1(private val activeTabScrollTarget: MutableState<ScrollTarget?>, private val thisTabsDndDroppableWrapper: ElnoviaContext, private val scrollPad: Dp) : Function1<IntSize, Unit> {
  public override fun invoke(size: IntSize): Unit {
    // The state is read once, so the null check and the scroll use the same target.
    val value: ScrollTarget? = activeTabScrollTarget.value
    // When no target is set, nothing scrolls and no scope is entered.
    if (value != null) {
      enterScope(thisTabsDndDroppableWrapper, 2066)
      // Density is read from LocalDensity through thisTabsDndDroppableWrapper, the same context
      // that performs the scroll.
      thisTabsDndDroppableWrapper.scrollTo(value, thisTabsDndDroppableWrapper.getCurrent(LocalDensity), null, ScrollKind.Padded(scrollPad, scrollPad), null, false)
      exitScope(thisTabsDndDroppableWrapper)
    }
  }
}
