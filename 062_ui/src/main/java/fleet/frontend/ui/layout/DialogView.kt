/*
 * Renders a dialog entity as a DialogLayout; there is one overload for the generic DialogEntity
 * and one for LegacyDialogEntity, and both are built the same way. Each builds a Modifier chain
 * that always adds focus data and adds a second focus modifier only when the dialog closes on
 * cancel. It also attaches a keyboard Confirm action only when a default action exists.
 * Click-outside closing and the focus policy come from the entity's own fields.
 * registerDialogActionIds contributes the shared close action together with a reported-actions
 * closure.
 */
package fleet.frontend.ui.layout

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.jetbrains.rhizomedb.Entity
import fleet.compose.foundation.contextActions
import fleet.compose.foundation.focusData
import fleet.compose.foundation.layout.DialogLayout
import fleet.compose.foundation.layout.ElnoviaDialogProperties
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.actions.actions
import fleet.frontend.actions.reportedActions
import fleet.frontend.layout.CloseOn
import fleet.frontend.layout.DialogEntity
import fleet.frontend.layout.LegacyDialogEntity
import fleet.frontend.localPluginScope
import fleet.frontend.renderDialog
import fleet.kernel.plugins.ContributionScope
import fleet.util.letIf
import elnovia.ElnoviaContext
import elnovia.model.Action
import elnovia.model.ActionPresentation
import elnovia.model.CommonTrigger
import elnovia.model.buildAction
import elnovia.scope
import elnovia.ui.core.boundary

/**
 * The close action is built once, at top level, under the Close id and the title "Close Dialog";
 * it is only contributed when registerDialogActionIds runs.
 */
val closeDialogAction: Action = buildAction(
  DialogActionIds.Close.id,
  "Close Dialog",
  DialogViewCloseDialogActionClosure
)

@Composable
fun <T : Entity> ElnoviaContext.dialogEntityView(dialog: DialogEntity<T>) {
  // Everything below runs inside scope(dialog.eid), so the layout is tied to this dialog's entity
  // id.
  scope(dialog.eid) {
    boundary {
      // The plugin is read once during composition and passed to both the confirm handler and the
      // layout closure.
      val plugin = localPluginScope.current
      DialogLayout(
        Modifier
          .focusData(DialogViewDialogEntityViewFocusDataModifierClosure1x1x1(dialog))
          .letIf(dialog.closeOn.contains(CloseOn.CANCEL)) {
            // This modifier is added only when closeOn contains CANCEL.
            it.focusData(DialogViewDialogEntityViewFocusDataModifierClosure1x1x2x1)
          }
          // a dialog with a default action can be confirmed from the keyboard
          .letIf(dialog.defaultAction != null) {
            // The Confirm action declares FleetDataKeys.window and is bound to the ConfirmDialog
            // trigger; its handler captures the plugin and the dialog.
            it.contextActions(
              Action(
                DialogActionIds.Confirm.id,
                setOf(FleetDataKeys.window),
                ActionPresentation("Confirm Dialog"),
                triggers = setOf(CommonTrigger.ConfirmDialog),
                handler = DialogViewDialogEntityViewFocusDataModifierClosure1x1x3x1(plugin, dialog),
              ),
            )
          },
        ElnoviaDialogProperties(
          dialog.closeOn.contains(CloseOn.CLICK_OUTSIDE),
          dialog.focusPolicy
        ),
        DialogViewDialogEntityViewClosure1x1x1(plugin, dialog),
      ) {
        // The generic overload supplies the body through renderDialog as trailing content, while
        // the legacy overload passes a separate closure instead.
        renderDialog(dialog)
      }
    }
  }
}

/**
 * The legacy overload builds the same modifiers and properties, but passes its content as a second
 * closure argument.
 */
@Composable
fun ElnoviaContext.dialogEntityView(dialog: LegacyDialogEntity) {
  scope(dialog.eid) {
    boundary {
      val plugin = localPluginScope.current
      DialogLayout(
        Modifier
          .focusData(DialogViewDialogEntityViewFocusDataModifierClosure2x1x1(dialog))
          .letIf(dialog.closeOn.contains(CloseOn.CANCEL)) {
            it.focusData(DialogViewDialogEntityViewFocusDataModifierClosure2x1x2x1)
          }
          // a dialog with a default action can be confirmed from the keyboard
          .letIf(dialog.defaultAction != null) {
            it.contextActions(
              Action(
                DialogActionIds.Confirm.id,
                setOf(FleetDataKeys.window),
                ActionPresentation("Confirm Dialog"),
                triggers = setOf(CommonTrigger.ConfirmDialog),
                handler = DialogViewDialogEntityViewFocusDataModifierClosure2x1x3x1(plugin, dialog),
              )
            )
          },
        ElnoviaDialogProperties(
          dialog.closeOn.contains(CloseOn.CLICK_OUTSIDE), dialog.focusPolicy
        ),
        DialogViewDialogEntityViewClosure2x1x1(plugin, dialog),
        DialogViewDialogEntityViewClosure2x1x2(dialog),
      )
    }
  }
}


/**
 * Call this inside a plugin's ContributionScope, or closeDialogAction is never contributed.
 */
fun ContributionScope.registerDialogActionIds() {
  actions(closeDialogAction)
  reportedActions(DialogViewRegisterDialogActionIdsClosure)
}
