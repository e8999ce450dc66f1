/*
 * Draws the height label beside the device frame. It is a box as tall as the device, with a 1dp
 * separator line on its end edge, and it shows the dp height centered in secondary list-text
 * color.
 */
package fleet.mercury.frontend.avdmanager.ui

import elnovia.ElnoviaContext
import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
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

internal class DeviceSummaryPanelDeviceOutlineClosure1x1(
  private val deviceHeight: Dp,
  private val resolutionDp: Resolution,
) : @Composable (ColumnScope) -> Unit {
  /**
   * The scope is cast to ElnoviaContext and ReadScope, so the ColumnScope passed in must implement
   * both or the casts throw ClassCastException.
   */
  @Composable override fun invoke(scope: ColumnScope) {
    (scope as ElnoviaContext).Box(
      Modifier
        .height(deviceHeight)
        .surface(1.dp, border = (scope as ReadScope).theme[ThemeKeys.separatorDefault], edges = EnumSet.of(Edge.End))
        .padding(horizontal = 8.dp)
    ) {
      // A height of 640 gives the label "640dp".
      UiText(
        "${resolutionDp.height}dp",
        (scope as ReadScope).theme[ThemeKeys.listItemTextSecondary],
        modifier = Modifier.align(Alignment.Center),
      )
    }
  }
}
