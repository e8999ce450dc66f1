/*
 * Lays out a license agreement dialog's button row as a composable lambda over a RowScope: an
 * optional back button, then a confirm button. Both action handlers receive the same window result
 * cell. The confirm button's enabled state is read from the checkbox cell during composition, so
 * toggling the checkbox recomposes it.
 */
package fleet.supervisor.impl.dockui.licensing

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.Button
import fleet.compose.theme.components.PrimaryButton
import fleet.supervisor.impl.dockui.DockWindowResult
import elnovia.StateCell
import elnovia.read
import elnovia.ui.core.LocalConfirmationActionFocusRequester

internal class LicenseAgreementDialogLicenseAgreementClosure2x1x7(
  private val onBackParams: Pair<String, () -> Unit>?,
  private val licenseAgreementCheckbox: StateCell<Boolean>,
  private val onConfirmButtonText: String,
  private val windowResultCell: StateCell<DockWindowResult>,
) : @Composable (RowScope) -> Unit {
  @Composable override fun invoke(rowScope: RowScope) {
    with(rowScope) {
      // With onBackParams null, no spacer is emitted, so the confirm button sits at the row's
      // start.
      if (onBackParams != null) {
        val (onBackButtonText, onBackCallback) = onBackParams
        // The weighted spacer takes all free width and pushes the buttons to the row's end.
        Spacer(Modifier.weight(1f))
        Button(
          text = onBackButtonText,
          actionHandler = LicenseAgreementDialogLicenseAgreementClosure2x1x7x1x1(onBackCallback, windowResultCell)
        )
        Spacer(Modifier.width(12.dp))
      }
      // attach the dialog's confirmation focus requester when one is provided
      val focusRequester = LocalConfirmationActionFocusRequester.current
      val modifier = if (focusRequester != null) Modifier.focusRequester(focusRequester) else Modifier
      // The confirm button is enabled only while the checkbox cell holds true.
      PrimaryButton(
        modifier = modifier,
        text = onConfirmButtonText,
        enabled = read(licenseAgreementCheckbox),
        actionHandler = LicenseAgreementDialogLicenseAgreementClosure2x1x7x3(windowResultCell)
      )
    }
  }
}
