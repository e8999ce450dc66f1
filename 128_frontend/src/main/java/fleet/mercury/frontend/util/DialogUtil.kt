/*
 * Shows dialogs that run services ask for and sends the user's answers back to them. The two entry
 * functions read the dock identity from the coroutine context, build a requestor id from it and
 * start a durable closure for each MercuryRunApi that each() yields. handleDialog maps a dialog to
 * alert actions, shows the alert in the last focused window and sends the result on the dialog's
 * own channel. A project-level setting holds the Ask, Always or Never policy for an already
 * running process.
 */
package fleet.mercury.frontend.util

import fleet.api.Os
import fleet.common.settings.SettingsKey
import fleet.common.settings.SettingsLocation
import fleet.common.topology.each
import fleet.dock.api.DockIdentity
import fleet.frontend.layout.lastFocusedWindow
import fleet.frontend.layout.showAlertDialog
import fleet.kernel.rete.launchOnEach
import fleet.mercury.protocol.ConfirmationDialog
import fleet.mercury.protocol.MercuryDialog
import fleet.mercury.protocol.MercuryRunApi
import fleet.mercury.protocol.MessageDialog
import fleet.mercury.protocol.RequestorId
import fleet.rpc.client.durable
import fleet.schema.common.schemaForType
import fleet.util.EnumSet
import kotlin.coroutines.coroutineContext
import kotlin.reflect.typeOf
import elnovia.ui.core.AlertDialogAction
import elnovia.ui.core.AlertDialogActionType
import elnovia.ui.core.AlertDialogResult
import elnovia.ui.core.DoNotAsk

/**
 * Defaults to Ask, applies on every OS and is stored only at project level.
 */
val runDestinationStopAlreadyRunning: SettingsKey<StopAlreadyRunningPolicy> = SettingsKey(
  "run.destination.stop.already.running",
  lazyOf(StopAlreadyRunningPolicy.Ask),
  StopAlreadyRunningPolicy.serializer(),
  false,
  EnumSet.allOf<Os>(),
  EnumSet.of(SettingsLocation.PROJECT),
  lazy { schemaForType(typeOf<StopAlreadyRunningPolicy>(), StopAlreadyRunningPolicy.Ask) },
)

suspend fun promptUserWhenRunDestinationBusy() {
  // Throws if the coroutine context has no DockIdentity.
  val dockIdentity = coroutineContext[DockIdentity]!!
  val requestorId = RequestorId(dockIdentity.userId, dockIdentity.hostId)
  launchOnEach(each(MercuryRunApi)) { runService ->
    durable(DialogUtilPromptUserWhenRunDestinationBusyClosure2x1(runService, requestorId))
  }
}

suspend fun showGenericConfirmationDialog() {
  val dockIdentity = coroutineContext[DockIdentity]!!
  val requestorId = RequestorId(dockIdentity.userId, dockIdentity.hostId)
  launchOnEach(each(MercuryRunApi)) { runService ->
    durable(DialogUtilShowGenericConfirmationDialogClosure2x1(runService, requestorId))
  }
}

internal suspend fun handleDialog(dialog: MercuryDialog,
                                  dangerous: Boolean,
                                  doNotAskHandler: (suspend (showDialog: suspend () -> AlertDialogResult) -> Boolean)? = null
) {
  val actions = when (dialog) {
    is ConfirmationDialog ->
      arrayOf(
        AlertDialogAction.Cancel(),
        AlertDialogAction.Confirm(dialog.confirmation, dangerous),
      )
    is MessageDialog ->
      arrayOf(
        AlertDialogAction.Confirm(dialog.confirmation, dangerous),
      )
  }

  // A handler being present is what adds a "do not ask" checkbox to the alert, unchecked at first.
  val hasDoNotAskSetting = doNotAskHandler != null

  val showDialog: suspend () -> AlertDialogResult = suspend {
    showAlertDialog(
      title = dialog.title,
      message = dialog.message,
      window = lastFocusedWindow(),
      actions = arrayOf(*actions),
      doNotAsk = if (hasDoNotAskSetting) DoNotAsk(false) else null
    )
  }

  when (dialog) {
    is ConfirmationDialog -> {
      if (doNotAskHandler != null) {
        // The handler decides whether to call showDialog at all, so a saved policy can answer
        // without showing anything.
        dialog.result.send(doNotAskHandler(showDialog))
      }
      else {
        // Cancel, like any non-Confirm result, sends false.
        dialog.result.send(showDialog().type == AlertDialogActionType.Confirm)
      }
    }
    is MessageDialog -> {
      showDialog()
      // Message dialogs carry no answer, so sync only signals that the alert was closed.
      dialog.sync.send(Unit)
    }
  }
}
