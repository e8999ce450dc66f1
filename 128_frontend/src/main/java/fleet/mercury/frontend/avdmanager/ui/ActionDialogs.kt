/*
 * Shows confirmation and license-acceptance dialogs for Android virtual devices by linking a
 * Compose DialogState to dialog entities created inside kernel change transactions. Each public
 * dialog function passes its state to DialogWrapper. While the state is awaiting an answer,
 * DialogWrapper opens a change that builds the entity from a provider lambda. Confirmation dialogs
 * create AvdConfirmationDialogEntity and the license dialog creates
 * AvdLicenseAcceptanceDialogEntity, and registerAvdDialogViews registers a renderer for each. The
 * two Elnovia views turn the pressed button into true or false for their onResult callback.
 */
package fleet.mercury.frontend.avdmanager.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.jetbrains.rhizomedb.ChangeScope
import fleet.frontend.entityRenderer
import fleet.frontend.layout.LegacyDialogEntity
import fleet.frontend.localPluginScope
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.mercury.protocol.AndroidDeviceInfo
import fleet.mercury.protocol.AndroidDeviceState
import kotlinx.coroutines.CompletableDeferred
import elnovia.ui.core.AlertDialogAction
import elnovia.ui.core.AlertDialogActionType
import elnovia.ui.core.alertDialog
import elnovia.ElnoviaContext

@Composable
fun ColumnScope.WipeDeviceDialog(wipeDevice: DialogState<AndroidDeviceInfo, Boolean>) {
    // The closure object fills the title parameter, and the trailing lambda builds the message
    // from the same state.
    ConfirmationDialogWrapper(wipeDevice, ActionDialogsWipeDeviceDialogClosure) {
        val dialog = wipeDevice
        buildString {
            // Falls back to "this device" whenever state?.displayName is null, which includes a
            // null state.
            append("Do you want to wipe user files from ${dialog.state?.displayName ?: "this device"}?")
            append('\n')

            // Only a Connected device gets the extra warning. Otherwise the message ends with the
            // newline, so a stopped device named X yields "Do you want to wipe user files from
            // X?\n".
            if (dialog.state?.state == AndroidDeviceState.Connected) {
                append("This will stop the device.")
            }
        }
    }
}

@Composable
fun ColumnScope.DeleteDeviceDialog(deleteDevice: DialogState<AndroidDeviceInfo, Boolean>) {
    ConfirmationDialogWrapper(deleteDevice, ActionDialogsDeleteDeviceDialogClosure) {
        val dialog = deleteDevice
        buildString {
            append("Do you really want to delete ${dialog.state?.displayName ?: "this device"}?")
            append('\n')
            if (dialog.state?.state == AndroidDeviceState.Connected) {
                append("This will stop the device.")
            }
        }
    }
}

@Composable
fun LicenseAgreementDialog(licenseAccepted: DialogState<Map<String, String>, Boolean>) {
    // The provider receives the change scope, the license map and a completion callback, and
    // creates the license entity inside that same change.
    DialogWrapper(licenseAccepted) { change, licenses, completion ->
        change.new(
            AvdLicenseAcceptanceDialogEntity::class,
            ActionDialogsLicenseAgreementDialogClosure1x1(licenses, completion, licenseAccepted),
        )
    }
}

fun ContributionScope.registerAvdDialogViews() {
    // Registers one renderer for each of the two entity classes that the wrappers below create.
    entityRenderer(AvdConfirmationDialogEntity::class, ActionDialogsRegisterAvdDialogViewsClosure)

    entityRenderer(AvdLicenseAcceptanceDialogEntity::class, ActionDialogsRegisterAvdDialogViewsClosure2)
}

@Composable
private fun <State : Any> ConfirmationDialogWrapper(
    dialogState: DialogState<State, Boolean>,
    title: (State) -> String,
    message: (State) -> String,
) {
    // The confirmation entity is built from both text lambdas, the current state, the completion
    // callback and the DialogState itself.
    DialogWrapper(dialogState) { change, state, completion ->
        change.new(
            AvdConfirmationDialogEntity::class,
            ActionDialogsConfirmationDialogWrapperClosure1x1(title, state, message, completion, dialogState),
        )
    }
}

@Composable
private fun <State : Any> DialogWrapper(
    state: DialogState<State, Boolean>,
    entityProvider: (ChangeScope, State, () -> Unit) -> LegacyDialogEntity,
) {
    val pluginScope = localPluginScope.current
    // Because isAwaiting is the key, the effect restarts whenever the flag changes. When it turns
    // false, the running coroutine is cancelled, which also ends the await below.
    LaunchedEffect(state.isAwaiting) {
        if (state.isAwaiting) {
            val completable = CompletableDeferred<Unit>()
            change(ActionDialogsDialogWrapperClosure1x1(entityProvider, state, completable, pluginScope))
            // The deferred goes into the change closure, and the coroutine stays suspended here
            // until that deferred is completed or the effect is cancelled.
            completable.await()
        }
    }
}

@Composable
internal fun ElnoviaContext.LicenseAgreementDialogView(
    licenses: Map<String, String>,
    onResult: (Boolean) -> Unit,
) {
    alertDialog(
        "License Agreement",
        {
            Column(
                Modifier.verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(16.dp),
                content = ActionDialogsLicenseAgreementDialogViewClosure1x1(licenses),
            )
        },
        null,
        { _, result ->
            when (result.type) {
                // Any other action type falls to the empty branch, so a Custom action never calls
                // onResult.
                AlertDialogActionType.Cancel -> onResult(false)
                AlertDialogActionType.Confirm -> onResult(true)
                else -> {}
            }
        },
        AlertDialogAction.Cancel("Deny"),
        AlertDialogAction.Confirm("Accept"),
    )
}

@Composable
internal fun ElnoviaContext.ConfirmationDialogView(title: String, message: String, onResult: (Boolean) -> Unit) {
    // Unlike the license view, a Custom action here throws IllegalStateException through error,
    // since only the No and Yes buttons are supplied.
    alertDialog(
        title,
        message,
        null,
        { _, result ->
            when (result.type) {
                is AlertDialogActionType.Cancel -> onResult(false)
                is AlertDialogActionType.Confirm -> onResult(true)
                is AlertDialogActionType.Custom -> error("Should only return Cancel or Confirm")
            }
        },
        AlertDialogAction.Cancel("No"),
        AlertDialogAction.Confirm("Yes"),
    )
}
