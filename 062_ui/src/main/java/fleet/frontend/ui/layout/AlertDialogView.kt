/*
 * Registers a dialog renderer for alertDialogKey, with a factory that builds a sample
 * AlertDialogEntity and a composable that draws it. The view reads title, message, actions and the
 * optional do-not-ask state from the entity. It turns each button result into a close, confirm or
 * deferred-completion step.
 */
package fleet.frontend.ui.layout

import androidx.compose.runtime.Composable

import fleet.frontend.dialogRenderer
import fleet.frontend.layout.AlertDialogEntity
import fleet.frontend.layout.CloseOn
import fleet.frontend.layout.DialogEntity
import fleet.frontend.layout.alertDialogKey
import fleet.frontend.layout.closeDialog
import fleet.frontend.localPluginScope
import fleet.frontend.ui.db.dbCell
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope

import kotlinx.coroutines.CompletableDeferred

import elnovia.ElnoviaContext
import elnovia.model.CommonTrigger
import elnovia.model.performAction
import elnovia.ui.core.AlertDialogAction
import elnovia.ui.core.AlertDialogActionType
import elnovia.ui.core.DoNotAsk
import elnovia.ui.core.alertDialog

fun ContributionScope.alertDialogExt() {
  dialogRenderer(alertDialogKey, {
    new(AlertDialogEntity) {
      it[AlertDialogEntity.TitleAttr] = "Test Alert"
      it[AlertDialogEntity.MessageAttr] = "This is test alert dialog"
      it[AlertDialogEntity.DeferredAttr] = CompletableDeferred()
      it[AlertDialogEntity.ActionsAttr] = arrayOf(
        AlertDialogAction.Confirm("Apply"),
        AlertDialogAction.Cancel()
      )
      it[AlertDialogEntity.DoNotAskAttr] = DoNotAsk(true, "Do not ask again")
    }
  }) { entity, _ ->
    alertDialogView(entity)
  }
}

@Composable
private fun ElnoviaContext.alertDialogView(dialog: DialogEntity<AlertDialogEntity>) {
  val dialogData = dialog.userEntity
  val pluginScope: PluginScope = localPluginScope.current

  alertDialog(
    dialogData.title,
    dialogData.message,
    dialogData.doNotAsk?.let { doNotAsk ->
      dbCell({ doNotAsk }) { new -> set(dialogData, AlertDialogEntity.DoNotAskAttr, new) }
    },
    { result ->
      when (result.type) {
        AlertDialogActionType.Cancel -> {
          // Cancel closes the dialog only if its closeOn set contains CANCEL; otherwise the press
          // does nothing here.
          if (dialog.closeOn.contains(CloseOn.CANCEL)) {
            actionContext.performAction(closeDialogAction)
          }
        }
        AlertDialogActionType.Confirm -> {
          // Confirm neither completes the deferred nor closes the dialog here; both are left to
          // whatever handles the ConfirmDialog trigger.
          actionContext.performAction(CommonTrigger.ConfirmDialog)
        }
        is AlertDialogActionType.Custom -> {
          // The deferred is completed before the dialog closes, so code awaiting it receives the
          // custom result.
          dialogData.deferred.complete(result)
          pluginScope.closeDialog(dialog)
        }
      }
    },
    dialogData.actions
  )
}
