/*
 * Draws the dialog's button row: a Cancel button that is always enabled and a primary Add button.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view

import androidx.compose.foundation.layout.RowScope
import fleet.compose.theme.components.Button
import fleet.compose.theme.components.PrimaryButton

internal class NewDotnetProjectDialogNewDotnetProjectDialogClosure1x5(private val nameIsValid: Boolean,
                                                                      private val pathIsValid: Boolean) : (RowScope) -> Unit {
  override fun invoke(row: RowScope) {
    row.Button(title = "Cancel", action = NewDotnetProjectDialogNewDotnetProjectDialogClosure1x5x1)
    // Add is enabled only when both checks pass. For example, a valid name with an invalid path
    // leaves it disabled.
    row.PrimaryButton(title = "Add", action = NewDotnetProjectDialogNewDotnetProjectDialogClosure1x5x2, enabled = nameIsValid && pathIsValid)
  }
}
