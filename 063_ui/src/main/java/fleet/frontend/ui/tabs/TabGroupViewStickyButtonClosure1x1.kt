/*
 * Lays out a sticky button pinned at the right edge of a culling layout's visible viewport. The
 * box takes the tab row's height and an opaque tab panel background. It also gets a 12 dp overflow
 * gradient toward its start edge in that same colour. Its content comes from the captured builder.
 */
package fleet.frontend.ui.tabs

import androidx.compose.runtime.Composable
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.dp
import fleet.compose.foundation.culling.layout.CullingLayoutMeasureScope
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import elnovia.ElnoviaContext
import elnovia.ui.components.mouseBlocker

internal class TabGroupViewStickyButtonClosure1x1(
  private val cullingLayout: CullingLayoutMeasureScope,
  private val builder: ElnoviaContext.() -> Unit
) : @Composable (ElnoviaContext, IntRect) -> Unit {

  @Composable

  override fun invoke(layout: ElnoviaContext, viewport: IntRect) {
    // Pin the button to the right edge of the visible viewport
    val x = with(cullingLayout) { viewport.right.toDp() } - addToolGapSize
    // Order matters here: the offsets come before padding, gradient and background, so those move
    // with the button. The 6 dp end padding then insets the content.
    layout.Box(
      Modifier
        .fillMaxWidth()
        .offset(x = x)
        .mouseBlocker()
        .height(tabRowHeight())
        .offset(x = (-2).dp)
        .padding(start = 4.dp)
        .drawOverflowGradientToStartEdge(
          12.dp,
          layout.theme[ThemeKeys.tabPanelBackground])
        .background(
          layout.theme[ThemeKeys.tabPanelBackground]
        )
        .padding(end = 6.dp),
      contentAlignment = Alignment.CenterStart,
      content = { TabGroupViewStickyButtonClosure1x1x1(builder)(this) }
    )
  }
}
