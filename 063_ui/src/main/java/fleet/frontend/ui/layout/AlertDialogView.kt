/*
 * Registers a renderer that shows an AlertDialogEntity as an alert dialog built from its title,
 * message, optional do-not-ask state and actions. When doNotAsk is set, a dbCell reads the value
 * captured at render time and writes edits back to the entity. Cancel and Confirm results are
 * handled by performing actions, while a Custom result completes the entity's deferred and closes
 * the dialog.
 */
package fleet.frontend.ui.layout

import androidx.compose.runtime.Composable
import androidx.compose.ui.focus.FocusRequester
import fleet.frontend.entityRenderer
import fleet.frontend.navigation.RenderOptions
import fleet.frontend.localPluginScope
import fleet.frontend.layout.AlertDialogEntity
import fleet.frontend.layout.closeDialog
import fleet.frontend.ui.db.dbCell
import fleet.kernel.plugins.ContributionScope
import elnovia.ElnoviaContext
import elnovia.impl.Runtime
import elnovia.model.CommonTrigger
import elnovia.model.performAction
import elnovia.ui.core.AlertDialogActionType
import elnovia.ui.core.AlertDialogResult
import elnovia.ui.core.DoNotAsk
import elnovia.ui.core.alertDialog

fun ContributionScope.alertDialogExt() {
  entityRenderer(AlertDialogEntity::class, Runtime.closure(arrayOf<Any?>()) { entity: AlertDialogEntity, _: RenderOptions ->
    Runtime.enterScope(this, 1103)
    alertDialogView(entity)
    val unit = Unit
    Runtime.exitScope(this)
  })
}

@Composable
private fun ElnoviaContext.alertDialogView(dialog: AlertDialogEntity) {

  // The plugin scope is read once here and captured, so the Custom branch can still close the
  // dialog when a result arrives later.
  val pluginScope = getCurrent(localPluginScope)
  Runtime.enterScope(this, 1105)
  val title = dialog.title
  val message = dialog.message
  val doNotAsk = dialog.doNotAsk
  val cell = if (doNotAsk != null) {
    Runtime.enterScope(this, 1104)
    val cell = dbCell(Runtime.closure(arrayOf<Any?>(doNotAsk)) { doNotAsk }, { new: DoNotAsk ->
      dialog.doNotAsk = new
    })
    Runtime.exitScope(this)
    cell
  }
  else {
    // Without doNotAsk, the dialog receives a null cell.
    null
  }
  alertDialog(title, message, cell, Runtime.closure(arrayOf<Any?>(dialog, pluginScope)) { result: AlertDialogResult ->
    when (result.type) {
      AlertDialogActionType.Cancel -> {
        actionContext.performAction(closeDialogAction)
      }
      AlertDialogActionType.Confirm -> {
        actionContext.performAction(CommonTrigger.ConfirmDialog)
      }
      is AlertDialogActionType.Custom -> {
        // The deferred is completed with the result first, and the dialog is closed after that;
        // Cancel and Confirm do not touch the deferred here.
        dialog.deferred.complete(result)
        closeDialog(pluginScope = pluginScope, dialog = dialog)
      }
    }
  }, dialog.actions)
  val unit = Unit
  Runtime.exitScope(this)
}
