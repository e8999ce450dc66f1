/*
 * Draws the two text lines of a system image entry: the release name, then the API level, primary
 * ABI and target joined by commas.
 */
package fleet.mercury.frontend.avdmanager.ui.newavd

import androidx.compose.foundation.layout.ColumnScope
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import fleet.mercury.protocol.avdmanager.AvdSystemImage

internal class SoftwareStepSystemImageListItemClosure1x1(private val systemImage: AvdSystemImage) : (ColumnScope) -> Unit {
  override fun invoke(column: ColumnScope) {
    // Images flagged remote get the disabled colour for their name; all others use the primary
    // text colour.
    column.UiText(
      systemImage.releaseName,
      if (systemImage.remote) column.theme[ThemeKeys.textDisabled] else column.theme[ThemeKeys.textPrimary])
    column.UiText(
      "${systemImage.apiLevelString}, ${systemImage.primaryAbiType}, ${systemImage.target}",
      column.theme[ThemeKeys.textSecondary])
  }
}
