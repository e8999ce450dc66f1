/*
 * Draws the dialog's button row. A plain close button and an 8 dp gap appear only when close
 * parameters are given. The primary confirm button is disabled while the selected region equals
 * Regions.notSet.
 */
package fleet.supervisor.impl.dockui.licensing

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.compose.theme.components.Button
import fleet.compose.theme.components.PrimaryButton
import fleet.dock.connectors.region.Region
import fleet.dock.connectors.region.Regions

import elnovia.StateCell
import elnovia.read
import elnovia.ui.events.HandlerScope

internal class ChooseRegionDialogChooseRegionDialogViewClosure1x2(
    private val onCloseParams: Pair<String, HandlerScope.() -> Unit>?,
    private val onConfirmParams: Pair<String, HandlerScope.(Region) -> Unit>,
    private val selectedRegionItem: StateCell<ChooseRegionDropdown.RegionItem>
) : @Composable (RowScope) -> Unit {
    @Composable override fun invoke(scope: RowScope) {
        // Puts RowScope in scope as the receiver, so the buttons are emitted into the caller's
        // row.
        with(scope) {
            onCloseParams?.let { (buttonText, onClose) ->
                Button(text = buttonText) {
                    onClose()
                }
                Spacer(Modifier.width(8.dp))
            }
            // The pair holds the button label first and the click handler second.
            val (confirmButtonText, onConfirm) = onConfirmParams
            PrimaryButton(
                text = confirmButtonText,
                enabled = read(selectedRegionItem).region != Regions.notSet
            ) {
                // The cell is read again at click time, so the handler gets the current selection
                // rather than the one from the last composition.
                onConfirm(read(selectedRegionItem).region)
            }
        }
    }
}
