/*
 * Draws a confirmation dialog entity's title and message. When the user answers, the answer goes
 * to the entity's onResult handler and the dialog is then closed through the plugin scope taken
 * from composition.
 */
package fleet.mercury.frontend.avdmanager.ui

import androidx.compose.runtime.Composable

import androidx.compose.ui.focus.FocusRequester
import fleet.frontend.LocalPluginScope
import fleet.frontend.layout.closeDialog
import elnovia.ElnoviaContext

internal object ActionDialogsRegisterAvdDialogViewsClosure : @Composable (
    ElnoviaContext,
    AvdConfirmationDialogEntity,
    FocusRequester
) -> Unit {
    @Composable override fun invoke(
        context: ElnoviaContext, entity: AvdConfirmationDialogEntity, requester: FocusRequester
    ) {
        with(context) {
            val pluginScope = LocalPluginScope.current

            ConfirmationDialogView(title = entity.title, message = entity.message) {
                // The handler runs before closeDialog.
                entity.onResult(it)
                pluginScope.closeDialog(entity)
            }
        }
    }
}
