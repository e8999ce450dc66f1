/*
 * Builds the body of the license agreement dialog inside a column. It shows the header, a
 * translation selector, the version line and the agreement content. Below that come a statistics
 * notice read from a resource, the acceptance checkbox and a button row. The one
 * licenseAgreementCheckbox cell ties these together: the checkbox is drawn from its value, and the
 * same value decides whether the confirm button is enabled. Both button click closures receive
 * windowResultCell, and the Back button also gets the caller's onBack callback.
 */
package fleet.supervisor.impl.dockui.licensing

import androidx.compose.runtime.Composable

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.Button
import fleet.compose.theme.components.PrimaryButton
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.checkbox.Checkbox
import fleet.compose.theme.components.segmented.SingleChoiceSegmentedButtonRow
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import fleet.supervisor.impl.dockui.DockWindowResult
import fleet.supervisor.impl.dockui.licensing.parser.Node
import elnovia.StateCell
import elnovia.read
import elnovia.memo
import elnovia.ui.core.localConfirmationActionFocusRequester
import elnovia.ui.withModifier
import elnovia.windowManagement.api.WindowManager
import java.nio.charset.StandardCharsets

internal class LicenseAgreementDialogLicenseAgreementClosure2x1(
  private val agreementHeader: String,
  private val translations: List<LicenceAgreementTranslation>,
  private val selectedTranslationIndex: StateCell<Int>,
  private val versionAndDate: String,
  private val contentRoot: Node.ParentNode,
  private val windowManager: WindowManager,
  private val licenseAgreementCheckbox: StateCell<Boolean>,
  private val sharingAnonymousStatisticsCheckbox: StateCell<Boolean>,
  private val onBackParams: Pair<String, () -> Unit>?,
  private val windowResultCell: StateCell<DockWindowResult>,
  private val onConfirmButtonText: String,
) : @Composable (ColumnScope) -> Unit {
  @Composable override fun invoke(column: ColumnScope) {
    with(column) {
      UiText(
        text = agreementHeader,
        style = TextStyleKeys.header1
      )

      Spacer(Modifier.height(16.dp))

      // The selector and its trailing spacer appear only with two or more translations. With one
      // translation, the version line follows the header's 16dp spacer directly.
      if (translations.size > 1) {
        SingleChoiceSegmentedButtonRow(
          content = LicenseAgreementDialogLicenseAgreementClosure2x1x1(translations, selectedTranslationIndex)
        )

        Spacer(Modifier.height(16.dp))
      }

      UiText(
        text = versionAndDate,
        style = TextStyleKeys.defaultSemiBold
      )

      Spacer(Modifier.height(16.dp))

      // Because of weight(1f), the agreement content takes the column height left over after the
      // fixed-size elements, so a long text grows into that space and the controls stay below it.
      withModifier(
        Modifier.weight(1f),
        LicenseAgreementDialogLicenseAgreementClosure2x1x2(contentRoot)
      )

      // The notice is looked up next to the LicenceAgreement class and decoded as UTF-8. If no
      // resource with this name exists, the !! throws a NullPointerException during composition.
      val statisticsReportingNotice = memo {
        val statisticsReportingNoticeStream =
          LicenceAgreement::class.java.getResourceAsStream("statisticsReportingNotice")!!

        String(statisticsReportingNoticeStream.readAllBytes(), StandardCharsets.UTF_8)
      }
      Spacer(Modifier.height(24.dp))
      withModifier(
        Modifier
          .background(theme[ThemeKeys.tooltipBackground], RoundedCornerShape(6.dp))
          .padding(horizontal = 12.dp, vertical = 8.dp),
        LicenseAgreementDialogLicenseAgreementClosure2x1x3(statisticsReportingNotice, windowManager)
      )

      Spacer(Modifier.height(24.dp))

      // This is the current acceptance value; the checkbox shows it as checked or unchecked.
      val isLicensedChecked = read(licenseAgreementCheckbox)

      Checkbox(
        isLicensedChecked,
        LicenseAgreementDialogLicenseAgreementClosure2x1x4(licenseAgreementCheckbox),
        "I confirm that I have read and I accept the terms of this User Agreement"
      )

      Spacer(Modifier.height(24.dp))

      Row {
        // When onBackParams is null, neither the leading spacer nor the Back button is added, so
        // the confirm button sits at the start of the row.
        onBackParams?.let { (onBackButtonText, onBack) ->
          // Takes up the free space so the buttons end up at the end of the row
          Spacer(Modifier.weight(1f))

          Button(
            text = onBackButtonText,
            onClick = LicenseAgreementDialogLicenseAgreementClosure2x1x7x1x1(onBack, windowResultCell)
          )

          // Add space between the Back button and the confirmation button
          Spacer(Modifier.width(12.dp))
        }

        // When the composition provides no confirmation focus requester, the plain Modifier is
        // used and no focus requester is attached to the confirm button.
        val focusRequester = localConfirmationActionFocusRequester.current
        val modifier = focusRequester
          ?.let {
            Modifier.focusRequester(it)
          }
          ?: Modifier

        // The confirm button is enabled only while the acceptance checkbox is true. Unchecking it
        // disables the button again.
        val isConfirmEnabled = read(licenseAgreementCheckbox)

        PrimaryButton(
          modifier = modifier,
          isEnabled = isConfirmEnabled,
          onClick = LicenseAgreementDialogLicenseAgreementClosure2x1x7x3(windowResultCell),
          text = onConfirmButtonText
        )
      }
    }
  }
}
