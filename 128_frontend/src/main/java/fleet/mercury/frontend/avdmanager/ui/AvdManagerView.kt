/*
 * Lays out the AVD manager tab as a resizable two-pane split whose orientation follows the
 * available width. The list of existing devices always fills the first pane, and a summary of the
 * selected device fills the second pane only while entity.selectedExistingDevice is set.
 */
package fleet.mercury.frontend.avdmanager.ui

import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.mercury.common.AvdManagerTabEntity
import fleet.mercury.protocol.MercuryAvdManagerApi

import elnovia.ElnoviaContext
import elnovia.ui.components.split.SplitAnimation
import elnovia.ui.components.split.SplitDirection
import elnovia.ui.components.split.StretchPolicy
import elnovia.ui.components.split.splitView

@Composable
fun ElnoviaContext.AvdManagerView(entity: AvdManagerTabEntity, service: MercuryAvdManagerApi) {
  val responsiveBreakpoint = 720.dp

  BoxWithConstraints(Modifier.fillMaxSize()) {
    // With a 600dp-wide box the panes stack vertically; at 720dp or wider, such as 1024dp, they
    // sit side by side.
    val stackedLayout = maxWidth < responsiveBreakpoint
    val orientation =
      if (stackedLayout) SplitDirection.VERTICAL else SplitDirection.HORIZONTAL

    splitView(
      direction = orientation,
      stretchPolicy = StretchPolicy.Ratio(minRatio = 0.1f, animation = SplitAnimation()),
    ) {
      first {
        ExistingDevicesPanel(
          entity = entity,
          service = service,
          modifier = Modifier.fillMaxWidth(),
        )
      }

      second(entity.selectedExistingDevice != null) {
        // The !! relies on the condition passed to second just above, which shows this pane only
        // when a device is selected.
        val device = entity.selectedExistingDevice!!
        DeviceSummaryPanel(device, Modifier.fillMaxWidth())
      }
    }
  }
}
