/*
 * For one tab item, asks for a scroll to the stored target while that tab is active and its
 * remembered flag is still unset. The finish callback receives that flag, so later recompositions
 * skip the request.
 */
package fleet.frontend.ui.tabs

import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.ScrollTarget
import fleet.compose.theme.util.firstRender
import fleet.frontend.layout.TabEntity
import fleet.frontend.layout.isActiveTab
import elnovia.ElnoviaContext
import elnovia.model.components.ScrollKind
import elnovia.ui.core.scrollTo

internal class TabGroupViewRenderTabItemClosure2x1(
  private val tab: TabEntity,
  private val scrollTarget: ScrollTarget
) : (ElnoviaContext) -> Unit {
  override operator fun invoke(context: ElnoviaContext) {
    with(context) {
      // Read before the branch: the first render jumps to the tab without animation, and later
      // renders animate the scroll.
      val firstRender = firstRender()
      // Scrolls the active tab into view once; the finish callback marks it as scrolled.
      if(tab.isActiveTab) {
        // Remembered only inside the active branch, so if the tab stops being active the flag is
        // forgotten and a later activation scrolls again.
        val scrolled = remember { mutableStateOf(false) }
        if(!scrolled.value){
          // The margin uses ScrollKind.Padded with 4 dp and addToolGapSize, and the current
          // density is passed along with these dp values.
          scrollTo(
            scrollTarget  = scrollTarget,
            targetMarginFix = ScrollKind.Padded(4.dp, addToolGapSize),
            animate = !firstRender,
            density = LocalDensity.current,
            finishCallback = TabGroupViewRenderTabItemClosure2x1x1(scrolled)
          )
        }
      }
    }
  }
}
