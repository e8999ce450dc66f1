/*
 * Fills a license acceptance dialog entity with the license texts and sets it up as a modal dialog
 * that closes on cancel.
 */
package fleet.mercury.frontend.avdmanager.ui

import fleet.compose.foundation.layout.DialogFocusPolicy
import fleet.frontend.layout.CloseOn
import fleet.frontend.layout.ConfirmDialogCommand
import fleet.util.EnumSet

internal class ActionDialogsLicenseAgreementDialogClosure1x1(
    private val state: Map<String, String>?,
    private val completion: () -> Unit,
    private val licenseAccepted: DialogState<Map<String, String>, Boolean>
) : (AvdLicenseAcceptanceDialogEntity) -> Unit {
    override fun invoke(dialog: AvdLicenseAcceptanceDialogEntity) {
        // A null map leaves the dialog with no licenses rather than failing.
        dialog.licenses = state ?: emptyMap()

        // Completion runs first, then the accepted flag goes to the dialog state.
        dialog.onResult = {
            completion()
            licenseAccepted.onResult(it)
        }

        dialog.defaultAction = { ConfirmDialogCommand.CLOSE }
        dialog.closeOn = EnumSet.of(CloseOn.CANCEL)
        dialog.focusPolicy = DialogFocusPolicy.MODAL
    }
}
