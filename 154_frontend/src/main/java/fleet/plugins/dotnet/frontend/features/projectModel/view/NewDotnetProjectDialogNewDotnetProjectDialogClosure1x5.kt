package fleet.plugins.dotnet.frontend.features.projectModel.view

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.RowScope

import fleet.compose.theme.components.Button
import fleet.compose.theme.components.PrimaryButton

// Button row of the new project dialog; "Add" is enabled only for a valid name and path.
internal class NewDotnetProjectDialogNewDotnetProjectDialogClosure1x5(private val nameIsValid: Boolean,
                                                                     private val pathIsValid: Boolean) : @Composable (RowScope) -> Unit {
  /**
   * Cancel is always enabled; only Add depends on validation.
   */
  @Composable override fun invoke(p1: RowScope) {
    p1.Button(text = "Cancel", onClick = NewDotnetProjectDialogNewDotnetProjectDialogClosure1x5x1)
    // Both name and path must be valid; either one invalid disables Add.
    p1.PrimaryButton(text = "Add",
                     enabled = nameIsValid && pathIsValid,
                     onClick = NewDotnetProjectDialogNewDotnetProjectDialogClosure1x5x2)
  }
}
