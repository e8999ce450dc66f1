/*
 * Shows a region-choice dialog in a dock window, with its state held in a window-result cell.
 * While the result is INITIAL, the window renders ChooseRegionDialogView with a "Continue" action
 * and an "Exit" action. Both actions receive that same cell. On EXIT, onClose runs in a launched
 * effect, and PROCEED renders nothing. The view keeps the current selection in its own cell,
 * seeded from defaultRegion, and shares that cell between its two rows.
 */
package fleet.supervisor.impl.dockui.licensing

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.dock.connectors.region.Region
import fleet.supervisor.impl.dockui.DockActionOwner
import fleet.supervisor.impl.dockui.DockWindowResult
import fleet.supervisor.impl.dockui.dockWindow

import kotlinx.coroutines.CoroutineScope

import elnovia.ElnoviaContext
import elnovia.state
import elnovia.ui.events.HandlerScope
import elnovia.windowManagement.api.Size

@Composable
fun ElnoviaContext.chooseYourRegion(
  defaultRegion: Region,
  onClose: suspend CoroutineScope.() -> Unit,
  onConfirm: HandlerScope.(region: Region) -> Unit,
) {
  // The same cell goes to dockWindow and to both actions, so its current value alone decides which
  // branch below is composed.
  val windowResult = state(ChooseRegionDialogChooseYourRegionWindowResultCellClosure)
  when (read(windowResult)) {
    // PROCEED neither draws a window nor calls onClose, so only EXIT reaches the close callback.
    DockWindowResult.PROCEED -> Unit
    DockWindowResult.INITIAL -> {
      dockWindow(
        "Choose Your Region",
        Size(510.0f, 350.0f),
        DockActionOwner.ChooseYourRegionDialog,
        windowResult,
        body = { ChooseRegionDialogView(defaultRegion, "Continue" to ChooseRegionDialogChooseYourRegionClosure1x1(windowResult, onConfirm), "Exit" to ChooseRegionDialogChooseYourRegionClosure1x2(windowResult)) }
      )
    }
    DockWindowResult.EXIT -> {
      // Keying the effect on Unit starts onClose once when this branch enters composition, not
      // again on each recomposition.
      LaunchedEffect(Unit) { onClose() }
    }
  }
}

@Composable
fun ElnoviaContext.ChooseRegionDialogView(
  defaultRegion: Region,
  onConfirmParams: Pair<String, HandlerScope.(Region) -> Unit>,
  onCloseParams: Pair<String, HandlerScope.() -> Unit>? = null
) {
  // The selection starts as defaultRegion wrapped in a RegionItem, so the dialog opens with a
  // region already chosen.
  val selectedRegionItem = state { ChooseRegionDropdown.RegionItem(defaultRegion) }
  Column(
    Modifier.fillMaxSize().padding(start = 20.dp, top = 24.dp, end = 20.dp, bottom = 20.dp),
    Arrangement.SpaceBetween
  ) {
    Row(content = ChooseRegionDialogChooseRegionDialogViewClosure1x1(selectedRegionItem))
    // This row shares the selection cell with the first row, and onCloseParams may be null here.
    Row(Modifier.fillMaxWidth(), Arrangement.End, content = ChooseRegionDialogChooseRegionDialogViewClosure1x2(onCloseParams, onConfirmParams, selectedRegionItem))
  }
}
