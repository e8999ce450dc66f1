/*
 * Lays out the new-file name input in a column with a non-focusable modifier applied through
 * withModifier; unlike fileDialogTopColumnContent, no focus requester or Confirm action is
 * attached here.
 */
package fleet.frontend.filetree

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.ui.Modifier

import fleet.compose.foundation.nonFocusable
import fleet.frontend.filetree.chooser.FileDialogEntity

import elnovia.ui.withModifier

internal val fileDialogTopLayoutContent: @Composable ColumnScope.(FileDialogEntity) -> Unit = { dialog ->
    withModifier(Modifier.nonFocusable()) {
        fileDialogTopNewFileInput(dialog)
    }
}
