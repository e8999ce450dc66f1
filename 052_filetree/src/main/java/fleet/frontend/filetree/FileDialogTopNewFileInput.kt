/*
 * Renders the new-file name input for a dialog by calling newFileTextInput with no extra modifier.
 */
package fleet.frontend.filetree

import androidx.compose.runtime.Composable
import fleet.frontend.filetree.chooser.FileDialogEntity

import elnovia.ElnoviaContext

internal val fileDialogTopNewFileInput: @Composable ElnoviaContext.(FileDialogEntity) -> Unit = { dialog ->
    newFileTextInput(dialog)
}
