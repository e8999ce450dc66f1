/*
 * Lays out the back and forward history buttons with an 8 dp gap. Each is wrapped in a tooltip
 * tied to the same trigger its click performs, and both share the dialog and header style.
 */
package fleet.frontend.filetree

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.compose.theme.components.ButtonStyle
import fleet.compose.theme.components.withTooltip
import fleet.frontend.filetree.chooser.FileDialogEntity

import elnovia.ElnoviaContext
import elnovia.model.CommonTrigger

internal class FileDialogTopButtons(
    private val dialog: FileDialogEntity,
    private val headerButtonStyle: ButtonStyle,
) : @Composable (RowScope) -> Unit {
    @Composable override fun invoke(row: RowScope) {
        // The cast assumes the row scope is also a ElnoviaContext; any other scope throws
        // ClassCastException.
        val context = row as ElnoviaContext
        context.withTooltip(
            trigger = CommonTrigger.Back,
            text = "Go back",
        ) {
            // A fresh button object is built on each call and invoked at once, with the tooltip
            // content's receiver as its context.
            FileDialogTopBackButton(dialog, headerButtonStyle)(this)
        }

        context.Spacer(Modifier.width(8.dp))

        context.withTooltip(
            trigger = CommonTrigger.Forward,
            text = "Go forward",
        ) {
            FileDialogTopForwardButton(dialog, headerButtonStyle)(this)
        }
    }
}
