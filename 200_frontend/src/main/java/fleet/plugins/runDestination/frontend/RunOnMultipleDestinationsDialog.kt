/*
 * Lets the user pick several run destinations for one run configuration, then runs it on them.
 * showRunOnMultipleDestinationsDialog starts a saga that records the dialog through a kernel
 * change and suspends on a CompletableDeferred. The composable renderer, registered by
 * runOnMultipleDestinationsDialog, keeps a destination-to-checked map in Compose state and reports
 * Cancel or Selected through the entity's onResult before closing the dialog. On Selected, the
 * saga stores the chosen destinations on the configuration before starting it.
 */
package fleet.plugins.runDestination.frontend

import fleet.common.run.api.RunConfigEntity
import fleet.frontend.layout.LegacyDialogEntity
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.dp
import fleet.frontend.entityRenderer
import fleet.frontend.layout.WindowEntity
import fleet.frontend.layout.closeDialog
import fleet.frontend.localPluginScope
import fleet.frontend.run.api.RunOrigin
import fleet.frontend.run.api.runConfigNode
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import fleet.plugins.runDestination.common.api.findAvailableRunConfigDestinations
import fleet.plugins.runDestination.common.api.findRunConfigDestinations
import fleet.plugins.runDestination.common.api.selectDestination
import fleet.plugins.runDestination.protocol.RunDestination
import kotlinx.collections.immutable.PersistentMap
import kotlinx.collections.immutable.toPersistentMap
import kotlinx.coroutines.CompletableDeferred
import elnovia.ElnoviaContext
import elnovia.ui.core.AlertDialogAction
import elnovia.ui.core.AlertDialogActionType
import elnovia.ui.core.alertDialog

/**
 * Dialog entity holding the configuration being targeted and the callback that the renderer calls
 * with the user's choice before closing the dialog.
 */
interface RunOnMultipleDestinationsDialog : LegacyDialogEntity {
  var onResult: (RunOnMultipleDestinationsDialogResult) -> Unit
  var runConfigEntity: RunConfigEntity
}

fun ContributionScope.runOnMultipleDestinationsDialog() {
  entityRenderer(RunOnMultipleDestinationsDialog::class, RunOnMultipleDestinationsDialogRunOnMultipleDestinationsDialogClosure)
}

fun PluginScope.showRunOnMultipleDestinationsDialog(runConfigEntity: RunConfigEntity, runType: RunType, windowEntity: WindowEntity) {
  val pluginScope = this
  saga(runConfigEntity) {
    val dialogResult = CompletableDeferred<RunOnMultipleDestinationsDialogResult>()
    change(RunOnMultipleDestinationsDialogShowRunOnMultipleDestinationsDialogClosure1x1(windowEntity, runConfigEntity, dialogResult, pluginScope))
    // The saga suspends here until dialogResult is completed. A Cancel result ends it without
    // touching the configuration.
    when (val result = dialogResult.await()) {
      RunOnMultipleDestinationsDialogResult.Cancel -> {}
      is RunOnMultipleDestinationsDialogResult.Selected -> {
        selectDestination(runConfigEntity, result.destinations)
        // The destinations are stored first so that the run started here uses them.
        // runType.isDebug picks a debug run or a plain run.
        runConfigNode(runConfigEntity, runType.isDebug, RunOrigin.GOTO_RUN)
      }
    }
  }
}

/**
 * The same, with the plugin scope passed first, as the goto providers call it.
 */
@JvmName("showRunOnMultipleDestinationsDialogIn")
fun showRunOnMultipleDestinationsDialog(pluginScope: PluginScope, runConfigEntity: RunConfigEntity, runType: RunType, windowEntity: WindowEntity) {
  // Plain-function form that passes every argument unchanged to the PluginScope extension.
  pluginScope.showRunOnMultipleDestinationsDialog(runConfigEntity, runType, windowEntity)
}

@Composable
internal fun ElnoviaContext.runOnMultipleDestinationsDialog(entity: RunOnMultipleDestinationsDialog) {
  val runConfigEntity = entity.runConfigEntity
  val availableDestinations = findAvailableRunConfigDestinations(runConfigEntity)
  // remember has no keys, so the map is built only on first composition. Later changes to the
  // available destinations do not reset the user's checks.
  val destinationChecked = remember {
    mutableStateOf(createRunConfigDestinationsMap(runConfigEntity, availableDestinations))
  }
  val pluginScope = localPluginScope.current
  return alertDialog(
    title = "Run on Multiple Devices",
    content = {
      Column(verticalArrangement = Arrangement.spacedBy(8.dp),
             content = RunOnMultipleDestinationsDialogRunOnMultipleDestinationsDialogClosure2x1(availableDestinations, destinationChecked))
    },
    null,
    onAction = { action ->
      val result = when(action.type) {
        // Any other action type returns from the lambda without reporting a result or closing the
        // dialog.
        AlertDialogActionType.Cancel -> RunOnMultipleDestinationsDialogResult.Cancel
        // Only keys whose value is true become the selection. For example, {A: true, B: false}
        // yields [A].
        AlertDialogActionType.Confirm -> RunOnMultipleDestinationsDialogResult.Selected(destinationChecked.value.filter { it.value }.map { it.key })
        else -> return@alertDialog
      }
      entity.onResult(result)
      pluginScope.closeDialog(entity)
    },
    actions = destinationChecked.value.toDialogActions(),
  )
}

/**
 * Seeds the checked state from the configuration's current destinations, keeping only those still
 * available and marking each one true. For example, current [A, B, C] with available {A, C} gives
 * {A: true, C: true}. A null available set gives an empty map.
 */
private fun createRunConfigDestinationsMap(runConfigEntity: RunConfigEntity,
                                           availableDestinations: Set<RunDestination>?): PersistentMap<RunDestination, Boolean> {
  val destinationMap = mutableMapOf<RunDestination, Boolean>()
  return if (availableDestinations == null) {
    emptyMap<RunDestination, Boolean>().toPersistentMap()
  }
  else {
    val selectedDestinations = findRunConfigDestinations(runConfigEntity) ?: emptyList()
    selectedDestinations.forEach {
      if (availableDestinations.contains(it)) {
        destinationMap[it] = true
      }
    }
    destinationMap.toPersistentMap()
  }
}

private fun Map<RunDestination, Boolean>.toDialogActions(): Array<AlertDialogAction> {
  val selected = this.count { (_, selected) -> selected }
  // Counts the true entries. A count of 0 or 1 gives "Run on Device", and 3 gives "Run on 3
  // Devices".
  val actionText = when (selected) {
    0, 1 -> "Run on Device"
    else -> "Run on $selected Devices"
  }

  // Confirm is disabled while no destination is checked.
  return arrayOf(
    AlertDialogAction.Cancel(),
    AlertDialogAction.Confirm(actionText, isEnabled = selected > 0)
  )
}
