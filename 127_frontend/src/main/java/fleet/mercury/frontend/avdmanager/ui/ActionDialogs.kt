/*
 * Shows confirmation and license-agreement dialogs for Android virtual devices, each driven by a
 * DialogState. The caller-facing composables pass their state to DialogWrapper. While the state is
 * awaiting, DialogWrapper runs a change that creates a dialog entity through the supplied
 * provider, then suspends on a CompletableDeferred. registerAvdDialogViews gives the two entity
 * classes their renderers. The two views at the end report the user's choice through onResult,
 * true for confirm and false for cancel.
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
import fleet.frontend.LocalPluginScope
import fleet.frontend.entityRenderer
import fleet.frontend.layout.LegacyDialogEntity
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.mercury.protocol.AndroidDeviceInfo
import fleet.mercury.protocol.AndroidDeviceState
import kotlinx.coroutines.CompletableDeferred
import elnovia.ElnoviaContext
import elnovia.ui.core.AlertDialogAction
import elnovia.ui.core.AlertDialogActionType
import elnovia.ui.core.alertDialog

/**
 * The named closure gives the title, and the trailing lambda builds the message. With no device,
 * the name falls back to "this device". For example, a Connected device named Pixel gives "Do you
 * want to wipe user files from Pixel?", a newline, then "This will stop the device.".
 */
@Composable
internal fun ColumnScope.WipeDeviceDialog(wipeDevice: DialogState<AndroidDeviceInfo, Boolean>): Unit = ConfirmationDialogWrapper(wipeDevice, ActionDialogsWipeDeviceDialogClosure) {
    buildString {
        append("Do you want to wipe user files from ${wipeDevice.state?.displayName ?: "this device"}?")
        appendLine()
        if (wipeDevice.state?.state == AndroidDeviceState.Connected) {
            append("This will stop the device.")
        }
    }
}

/**
 * The message has the same shape as in the wipe dialog. The stop warning is added only when the
 * device is Connected; otherwise the text ends with the newline.
 */
@Composable
internal fun ColumnScope.DeleteDeviceDialog(deleteDevice: DialogState<AndroidDeviceInfo, Boolean>): Unit = ConfirmationDialogWrapper(deleteDevice, ActionDialogsDeleteDeviceDialogClosure) {
    buildString {
        append("Do you really want to delete ${deleteDevice.state?.displayName ?: "this device"}?")
        appendLine()
        if (deleteDevice.state?.state == AndroidDeviceState.Connected) {
            append("This will stop the device.")
        }
    }
}

/**
 * The state's map is handed to the license entity builder as data, together with the completion
 * callback and the state itself.
 */
@Composable
fun ElnoviaContext.LicenseAgreementDialog(licenseAccepted: DialogState<Map<String, String>, Boolean>): Unit = DialogWrapper(licenseAccepted, { data, onResult ->
    new(AvdLicenseAcceptanceDialogEntity::class, builder = ActionDialogsLicenseAgreementDialogClosure1x1(data, onResult, licenseAccepted))
})

/**
 * Ties each dialog entity class to a renderer, so the entities created in DialogWrapper can be
 * drawn.
 */
fun ContributionScope.registerAvdDialogViews() {
    entityRenderer(AvdConfirmationDialogEntity::class, ActionDialogsRegisterAvdDialogViewsClosure)
    entityRenderer(AvdLicenseAcceptanceDialogEntity::class, ActionDialogsRegisterAvdDialogViewsClosure2)
}

/**
 * title and message receive the state, which may be null, so each caller's lambdas must handle
 * null.
 */
@Composable
private fun <State> ElnoviaContext.ConfirmationDialogWrapper(
    dialogState: DialogState<State, Boolean>,
    title: (State?) -> String,
    message: (State?) -> String,
): Unit =
    DialogWrapper(dialogState, { data, onResult ->
        new(AvdConfirmationDialogEntity::class, builder = ActionDialogsConfirmationDialogWrapperClosure1x1(title, data, message, onResult, dialogState))
    })

@Composable
private fun <State> ElnoviaContext.DialogWrapper(
    state: DialogState<State, Boolean>,
    entityProvider: ChangeScope.(State?, () -> Unit) -> LegacyDialogEntity,
) {
    val scope = LocalPluginScope.current
    // isAwaiting is the key, so the effect restarts whenever that value flips. A key change, or
    // leaving composition, cancels the running await.
    LaunchedEffect(state.isAwaiting()) {
        if (state.isAwaiting()) {
            // Show the dialog entity and suspend until it is completed
            val channel = CompletableDeferred<Unit>()
            // scope was read in composable code before the coroutine started, because composition
            // locals can only be read during composition.
            change(ActionDialogsDialogWrapperClosure1x1(entityProvider, state, channel, scope))
            channel.await()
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
            val scrollState = rememberScrollState()
            Column(
                Modifier.verticalScroll(scrollState),
                verticalArrangement = Arrangement.spacedBy(16.dp),
                content = ActionDialogsLicenseAgreementDialogViewClosure1x1(licenses),
            )
        },
        null,
        onAction = {
            when (it.type) {
                // Any other action type is ignored, so no result is reported for it.
                AlertDialogActionType.Cancel -> onResult(false)
                AlertDialogActionType.Confirm -> onResult(true)
                else -> {}
            }
        },
        actions = arrayOf(AlertDialogAction.Cancel("Deny"), AlertDialogAction.Confirm("Accept"))
    )
}

@Composable
internal fun ElnoviaContext.ConfirmationDialogView(
    title: String,
    message: String,
    onResult: (Boolean) -> Unit,
) {
    // Only No and Yes buttons are offered, so a Custom action reaching here throws
    // IllegalStateException.
    alertDialog(
        title,
        message,
        null,
        onAction = {
            when (it.type) {
                is AlertDialogActionType.Cancel -> onResult(false)
                is AlertDialogActionType.Confirm -> onResult(true)
                is AlertDialogActionType.Custom -> error("Should only return Cancel or Confirm")
            }
        },
        actions = arrayOf(AlertDialogAction.Cancel("No"), AlertDialogAction.Confirm("Yes"))
    )
}
