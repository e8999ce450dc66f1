/*
 * Lays out one popup row: a leading icon or spacer, the popup text with prefix matches
 * highlighted, and optional gray text. Matching uses a GotoMatcher built from the typed prefix.
 * Matched spans take the theme's completion match colors, and the rest uses the cell's text color
 * in code style.
 */
package fleet.ai.frontend.api.internal

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.ai.frontend.AiAttachment
import fleet.ai.frontend.FileAttachment
import fleet.ai.frontend.SymbolAttachment
import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.Trim
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.buildStringWithMatcher
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.text.TextMatching
import fleet.compose.theme.theme
import fleet.frontend.ui.gotoPanel.GotoMatcher

internal class AttachmentPopupRowContent(
  private val item: AiAttachment,
  private val colors: ItemCellColors,
  private val prefixText: String,
) : @Composable (RowScope) -> Unit {
  @Composable override fun invoke(row: RowScope) {
    // When the attachment has no icon, file and symbol attachments get a 16 dp spacer in its
    // place. Other attachment kinds without an icon start directly with the text.
    item.popupIconKey?.let { iconKey ->
      row.Icon(iconKey)
    } ?: run {
      if (item is FileAttachment || item is SymbolAttachment) {
        row.Spacer(Modifier.width(16.dp))
      }
    }
    val text = item.popupText
    // highlights the parts of the popup text that match the typed prefix
    val matchText: TextMatching.Matcher = GotoMatcher(prefixText, false, true).toMatcher()
    val styledText = row.buildStringWithMatcher(text,
                                                matcher = matchText,
                                                baseStyleKey = TextStyleKeys.code,
                                                baseColor = colors.text,
                                                matchColor = row.theme[ThemeKeys.completionMatchText],
                                                matchBackground = row.theme[ThemeKeys.completionMatchBackground])
    // Long text is trimmed in the middle, so its start and end both stay visible.
    row.UiText(
      styledText,
      styleKey = TextStyleKeys.default,
      trim = Trim.Middle,
    )
    // Gray text is drawn only when present and not blank, in the cell's secondary text color and
    // also trimmed in the middle.
    item.grayText?.takeIf { it.isNotBlank() }?.let { grayText ->
      row.UiText(item.grayText ?: "",
                 color = colors.secondaryText,
                 trim = Trim.Middle)
    }
  }
}
