/*
 * Draws one attachment row of the popup list inside the default list cell, using popup item
 * colors. The row places an optional icon, the attachment's text with the typed prefix
 * highlighted, and optional gray text, 4dp apart.
 */
package fleet.ai.frontend.api.internal

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.ai.frontend.AiAttachment
import fleet.ai.frontend.FileAttachment
import fleet.ai.frontend.SymbolAttachment
import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.Trim
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.buildStringWithMatcher
import fleet.compose.theme.components.popupItemCellColors
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import fleet.frontend.ui.gotoPanel.GotoMatcher
import elnovia.ElnoviaContext
import elnovia.ui.components.list.ListItemOpts
import elnovia.ui.components.list.defaultListCell

internal class AiAttachmentPopupEditorPopupWithAiInlaysClosure2x1x1x1x2x1(private val item: AiAttachment, private val prefixText: String,) : @Composable (ElnoviaContext, ListItemOpts) -> Unit {

  @Composable override fun invoke(listItem: ElnoviaContext, opts: ListItemOpts) {
    listItem.defaultListCell(opts, { popupItemCellColors(it) }) { colors ->
      Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
        val icon = item.popupIconKey
        // When there is no icon, file and symbol attachments get a 16dp spacer before their text,
        // while other attachments start flush.
        if (icon != null) {
          Icon(icon)
        } else if (item is FileAttachment || item is SymbolAttachment) {
          Spacer(Modifier.width(16.dp))
        }

        // Matches of prefixText use the theme's completion-match text and background colors over
        // the code style, and long text is cut in the middle.
        UiText(buildStringWithMatcher(item.popupText, GotoMatcher(prefixText, false, true).toMatcher(), TextStyleKeys.code, colors.text, theme[ThemeKeys.completionMatchText], theme[ThemeKeys.completionMatchBackground]), textStyle = TextStyleKeys.default, trim = Trim.Middle)
        // Gray text appears only when it is present and not blank.
        item.grayText?.takeUnless { it.isBlank() }?.let {
          UiText(it, colors.secondaryText, trim = Trim.Middle)
        }
      }
    }
  }
}
