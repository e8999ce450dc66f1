/*
 * Size-change callback that ignores the new size and, when an active-tab scroll target is set,
 * scrolls the row to it at once, keeping scrollPad clear on both sides.
 */
package fleet.frontend.ui.tabs

import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp

import elnovia.ElnoviaContext
import elnovia.model.components.ScrollKind
import elnovia.ui.core.scrollTo

internal class TabGroupViewScrollableTabsRowClosure1x1x1x1(
  private val activeTabScrollTarget: androidx.compose.runtime.MutableState<fleet.compose.theme.components.ScrollTarget?>,
  private val thisTabsDndDroppableWrapper: ElnoviaContext,
  private val scrollPad: Dp,
) : Function1<androidx.compose.ui.unit.IntSize, Unit> {
  override fun invoke(it: androidx.compose.ui.unit.IntSize) {
    // Read on each call, so the latest target is used; null means nothing is scrolled.
    val activeTabScrollTarget = activeTabScrollTarget.value
    if (activeTabScrollTarget != null) {
      elnovia.impl.Runtime.enterScope(thisTabsDndDroppableWrapper, 2088)
      // The current density converts the Dp padding, and animate = false makes the jump instant.
      thisTabsDndDroppableWrapper.scrollTo(activeTabScrollTarget, thisTabsDndDroppableWrapper.getCurrent(LocalDensity), kind = ScrollKind.Padded(scrollPad, scrollPad), animate = false)
      elnovia.impl.Runtime.exitScope(thisTabsDndDroppableWrapper)
    }
  }
}
