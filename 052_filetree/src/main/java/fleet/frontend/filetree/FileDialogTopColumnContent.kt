/*
 * Builds the top of the file dialog's column: a file name input followed by a 12dp gap when
 * dialog.newFile is true, then the combobox in every case. Exactly one of the two fields carries a
 * Confirm action bound to CommonTrigger.Confirm: the name input in new-file mode, the combobox
 * otherwise. Each caller-supplied FocusRequester is attached to its own field, so
 * nameInputFocusRequester is attached to nothing when newFile is false.
 */
package fleet.frontend.filetree

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.unit.dp

import fleet.compose.foundation.contextActions
import fleet.frontend.filetree.chooser.FileDialogEntity

import elnovia.model.Action
import elnovia.model.ActionPresentation
import elnovia.model.CommonTrigger
import elnovia.model.performAction

internal fun ColumnScope.fileDialogTopColumnContent(
    dialog: FileDialogEntity,
    nameInputFocusRequester: FocusRequester,
    comboboxFocusRequester: FocusRequester
) {
    if (dialog.newFile) {
        // The action's handle does not confirm by itself; it forwards FileDialogActionIds.Confirm
        // to performAction with the current actionContext.
        newFileTextInput(dialog, Modifier.contextActions(
            Action(
                actionId = FileDialogActionIds.Confirm.id,
                presentation = ActionPresentation(
                    displayName = "Confirm",
                ),
                triggers = setOf(CommonTrigger.Confirm),
                handle = {
                    performAction(actionContext, FileDialogActionIds.Confirm.id)
                }
            )
        ).focusRequester(nameInputFocusRequester))
        Spacer(Modifier.height(12.dp))
    }

    // The combobox only handles Confirm itself when there is no name input above it.
    Combobox(
        value = dialog,
        modifier = Modifier.focusRequester(comboboxFocusRequester).let {
            // In new-file mode the modifier is returned unchanged, leaving Confirm to the name
            // input.
            if (dialog.newFile) {
                it
            }
            else {
                it.contextActions(
                    Action(
                        actionId = FileDialogActionIds.Confirm.id,
                        presentation = ActionPresentation(
                            displayName = "Confirm",
                        ),
                        triggers = setOf(CommonTrigger.Confirm),
                        handle = {
                            performAction(actionContext, FileDialogActionIds.Confirm.id)
                        }
                    )
                )
            }
        },
    )
}
