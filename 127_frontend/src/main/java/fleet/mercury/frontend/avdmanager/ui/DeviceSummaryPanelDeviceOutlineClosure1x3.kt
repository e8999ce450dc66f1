/*
 * Draws the width label and then the device frame into a column, so the label sits above the
 * frame. The label box spans the device width, has a 1dp separator on its bottom edge and shows
 * the dp width centered. The frame is an empty box of the device's width and height, and only its
 * border is visible.
 */
package fleet.mercury.frontend.avdmanager.ui

import elnovia.ElnoviaContext
import androidx.compose.runtime.Composable

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import fleet.compose.theme.Edge
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.surface
import fleet.compose.theme.theme
import elnovia.ReadScope
import fleet.mercury.protocol.Resolution
import fleet.util.EnumSet

internal class DeviceSummaryPanelDeviceOutlineClosure1x3(
  private val deviceWidth: Dp,
  private val resolutionDp: Resolution,
  private val deviceHeight: Dp,
) : @Composable (ColumnScope) -> Unit {
  /**
   * Both boxes need the scope to implement ElnoviaContext and ReadScope, and the casts throw
   * otherwise.
   */
  @Composable override fun invoke(scope: ColumnScope) {
    (scope as ElnoviaContext).Box(
      Modifier
        .width(deviceWidth)
        .surface(1.dp, border = (scope as ReadScope).theme[ThemeKeys.separatorDefault], edges = EnumSet.of(Edge.Bottom))
        .padding(vertical = 8.dp)
    ) {
      UiText(
        "${resolutionDp.width}dp",
        (scope as ReadScope).theme[ThemeKeys.listItemTextSecondary],
        modifier = Modifier.align(Alignment.Center),
      )
    }
    (scope as ElnoviaContext).Box(
      Modifier.size(deviceWidth, deviceHeight).border(
        width = 4.dp,
        color = (scope as ReadScope).theme[ThemeKeys.listItemTextDefault],
        shape = RoundedCornerShape(8.dp),
      )
    )
  }
}
