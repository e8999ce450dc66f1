/*
 * Fills a single-choice segmented row with one button per licence translation, labelled with its
 * language, and ties all of them to the shared selectedTranslationIndex cell.
 */
package fleet.supervisor.impl.dockui.licensing

import androidx.compose.runtime.Composable

import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.segmented.SegmentedButton
import fleet.compose.theme.components.segmented.SingleChoiceSegmentedButtonRowScope

import elnovia.StateCell

internal class LicenseAgreementDialogLicenseAgreementClosure2x1x1(
  val translations: List<LicenceAgreementTranslation>,
  val selectedTranslationIndex: StateCell<Int>,
) : @Composable (SingleChoiceSegmentedButtonRowScope) -> Unit {
  @Composable override fun invoke(buttonRow: SingleChoiceSegmentedButtonRowScope) {
    translations.forEachIndexed { index: Int, translation: LicenceAgreementTranslation ->
      with(buttonRow) {
        // Selection is by list position: with three translations and a stored 1, only the second
        // button shows as selected, and clicking the third stores 2.
        SegmentedButton(selected = index == read(selectedTranslationIndex), onClick = ({
          selectedTranslationIndex.update { index }
        })) {
          UiText(translation.language)
        }
      }
    }
  }
}
