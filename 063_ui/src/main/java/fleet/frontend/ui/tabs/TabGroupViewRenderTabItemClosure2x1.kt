/*
 * Composable body for a tab item: when the tab is active, it asks the UI to scroll the tab's
 * scroll target into view with padded scrolling. It keeps a remembered flag so the request stops
 * once the scroll has completed.
 */
package fleet.frontend.ui.tabs

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.ScrollTarget
import fleet.compose.theme.util.firstRender
import fleet.frontend.layout.TabEntity
import fleet.frontend.layout.isActiveTab
import elnovia.ElnoviaContext
import elnovia.model.components.ScrollKind
import elnovia.remember
import elnovia.ui.core.scrollTo

internal class TabGroupViewRenderTabItemClosure2x1(private val tab: TabEntity, private val tabScrollTarget: ScrollTarget) : @Composable (ElnoviaContext) -> Unit {
  @Composable
  override fun invoke(cx: ElnoviaContext) {
    // Read before the branch so the first composition scrolls without animation and later ones
    // animate.
    val isFirstRender = cx.firstRender()
    if (tab.isActiveTab) {
      // The active tab is scrolled into view only once.
      var scrolled by cx.remember { mutableStateOf(false) }

      if (!scrolled) {
        val density = cx.getCurrent(LocalDensity)
        // Padding combines 4 dp with addToolGapSize around the target.
        val cPaddedScrollKind = ScrollKind.Padded(4.dp, addToolGapSize)
        // The completion callback sets scrolled, so later recompositions skip this block; until it
        // fires, every recomposition asks for the scroll again.
        cx.scrollTo(target = tabScrollTarget,
                    density = density,
                    scrollKind = cPaddedScrollKind,
                    animate = !isFirstRender) { scrolled = true }
      }
    }
  }
}
