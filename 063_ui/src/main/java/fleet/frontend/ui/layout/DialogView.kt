package fleet.frontend.ui.layout

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.Entity
import fleet.compose.foundation.contextActions
import fleet.compose.foundation.focusData
import fleet.compose.foundation.layout.DialogLayout
import fleet.compose.foundation.layout.ElnoviaDialogProperties
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.actions.actions
import fleet.frontend.actions.allowSupervisor
import fleet.frontend.actions.intentDynamic
import fleet.frontend.actions.reportedActions
import fleet.frontend.layout.CloseOn
import fleet.frontend.layout.ConfirmDialogCommand
import fleet.frontend.layout.DialogEntity
import fleet.frontend.layout.LegacyDialogEntity
import fleet.frontend.layout.closeDialog
import fleet.frontend.localPluginScope
import fleet.frontend.renderDialog
import fleet.frontend.renderEntity
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import fleet.util.letIf
import elnovia.ElnoviaContext
import elnovia.scope
import elnovia.model.Action
import elnovia.model.ActionContext
import elnovia.model.ActionPresentation
import elnovia.model.CommonTrigger
import elnovia.model.Propagate
import elnovia.model.buildAction
import elnovia.ui.core.boundary

/**
 * Close action fires on Cancel only when focus data holds both the dialog entity and
 * allowCloseOnCancel, so dialogs without CloseOn.CANCEL ignore Cancel.
 */
val closeDialogAction = buildAction(DialogActionIds.Close.id, "Close Dialog") {
  allowSupervisor()
  shortcut(CommonTrigger.Cancel)
  required(DialogDataKeys.allowCloseOnCancel)
  val dialog = required(DialogDataKeys.DialogEntity)

  intentDynamic(DialogViewCloseDialogActionClosure1x1(dialog))
}

@Composable
internal fun ElnoviaContext.dialogEntityView(dialog: DialogEntity<*>) = scope(dialog.eid) {
  boundary {
    val pluginScope = current(localPluginScope)

    // allowCloseOnCancel is a presence-only marker (Unit); its absence is what disables
    // closeDialogAction for this dialog.
    val focusDataModifier = Modifier
      .focusData { put(DialogDataKeys.DialogEntity, dialog) }
      .letIf(CloseOn.CANCEL in dialog.closeOn) { it.focusData { put(DialogDataKeys.allowCloseOnCancel, Unit) } }
      .letIf(dialog.defaultAction != null) {
        // Enter confirms the dialog via its default action; closes it unless the action asks to keep it open.
        // The non-null assertion holds because this action is attached only when defaultAction != null.
        it.contextActions(confirmDialogAction(pluginScope, dialog, { context -> dialog.defaultAction!!.invoke(context) }) { closeDialog(dialog) })
      }

    // Dismissal by outside click is driven by closeOn, independent of the Cancel marker above.
    branch {
      val properties = ElnoviaDialogProperties(
        dismissOnOutsideClick = CloseOn.CLICK_OUTSIDE in dialog.closeOn,
        focusPolicy = dialog.focusPolicy
      )
      DialogLayout(
        modifier = focusDataModifier,
        properties = properties,
        onDismiss = { pluginScope.changeAsync { closeDialog(dialog) } },) {
        renderDialog(dialog)
      }
    }
  }
}

/** A dialog that is an entity of its own (a legacy dialog) shows itself, by the renderer of its class. */
@Composable
internal fun ElnoviaContext.dialogEntityView(dialog: LegacyDialogEntity) = scope(dialog.eid) {
  boundary {
    val pluginScope = current(localPluginScope)
    val focusDataModifier = Modifier
      .focusData { put(DialogDataKeys.DialogEntity, dialog) }
      .letIf(CloseOn.CANCEL in dialog.closeOn) { it.focusData { put(DialogDataKeys.allowCloseOnCancel, Unit) } }
      .letIf(dialog.defaultAction != null) {
        // a dialog with a default action can be confirmed from the keyboard and by its confirm button
        it.contextActions(confirmDialogAction(pluginScope, dialog, { context -> dialog.defaultAction!!.invoke(context) }) { closeDialog(dialog) })
      }
    branch {
      DialogLayout(
        modifier = focusDataModifier,
        properties = ElnoviaDialogProperties(CloseOn.CLICK_OUTSIDE in dialog.closeOn, dialog.focusPolicy),
        onDismiss = { pluginScope.changeAsync { closeDialog(dialog) } },) {
        renderEntity(dialog)
      }
    }
  }
}

fun ContributionScope.registerDialogActionIds() {
  actions(
    closeDialogAction
  )
  // Every DialogActionIds value is reported, including Confirm, which is attached per dialog
  // rather than registered here.
  reportedActions { DialogActionIds.values().map { it.id } }
}

/**
 * The Confirm action of a dialog: runs [defaultAction] and then [close]s the dialog, unless the action asks to keep it
 * open. It returns without waiting for the saga, so Enter never reaches outer handlers even while the default action is
 * still running.
 */
private fun confirmDialogAction(
  pluginScope: PluginScope,
  dialog: Entity,
  defaultAction: suspend (ActionContext) -> ConfirmDialogCommand,
  close: ChangeScope.() -> Unit,
): Action = Action(
  DialogActionIds.Confirm.id,
  presentation = ActionPresentation("Confirm Dialog"),
  triggers = setOf(CommonTrigger.ConfirmDialog),
  requirements = setOf(FleetDataKeys.window)
) { actionContext ->
  pluginScope.saga(dialog) {
    when (defaultAction(actionContext)) {
      ConfirmDialogCommand.CLOSE -> change { close() }
      ConfirmDialogCommand.KEEP_OPEN -> {}
    }
  }
  Propagate.STOP
}
