/*
 * Renders one tab in a box and keeps a shared reference to its latest layout coordinates. While
 * the tab is active, an effect hands that reference and the tab's scroll target to state shared by
 * the tab group.
 */
package fleet.frontend.ui.tabs

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import fleet.compose.theme.components.ScrollTarget
import fleet.frontend.layout.TabEntity
import fleet.frontend.layout.TabGroupEntity
import fleet.util.AtomicRef

internal class TabGroupViewDndTabClosure1x2x3x2x1(
  private val boxScope: BoxScope,
  private val tabGroup: TabGroupEntity,
  private val tab: TabEntity,
  private val tabCoordinatesRef: AtomicRef<LayoutCoordinates>,
  private val alwaysShowCloseButton: Boolean,
  private val isActive: Boolean,
  private val activeTabCoordinatesRef: MutableState<AtomicRef<LayoutCoordinates>>,
  private val activeTabScrollTarget: MutableState<ScrollTarget>
) : (ScrollTarget) -> Unit {
  override fun invoke(tabScrollTarget: ScrollTarget) {
    // The ref is overwritten on every positioning pass, so holders of it always read the newest
    // coordinates.
    boxScope.renderTabItem(
      tabGroup = tabGroup,
      tab = tab,
      modifier = Modifier.Companion.onGloballyPositioned { coordinates ->
        tabCoordinatesRef.set(coordinates)
      }, alwaysShowCloseButton = alwaysShowCloseButton)

    // Keyed on isActive, so it reruns only when that flag changes. Turning inactive leaves the
    // stored values for another tab to replace.
    boxScope.DisposableEffect(isActive) {
      if (isActive) {
        activeTabCoordinatesRef.value = tabCoordinatesRef
        activeTabScrollTarget.value = tabScrollTarget
      }
      object : DisposableEffectResult {
        // nothing to clean up on dispose
        override fun dispose() = Unit
      }
    }
  }
}
