/*
 * Draws the row shown under a rename input. The row holds a label with the old name, the usage
 * count and a settings icon. The icon's click runs RenameSettingsOnClick with an action context
 * collector and the current plugin scope. Hover state, tracked through the same interaction source
 * as the click, decides whether the icon gets a custom palette.
 */
package fleet.frontend.code.rename.ui

import androidx.compose.runtime.Composable

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.noriaCollectIsHoveredAsState
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp

import fleet.compose.theme.ActionContextCollector
import fleet.compose.theme.actionContextCollector
import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import fleet.frontend.LocalPluginScope
import fleet.frontend.code.rename.RenameInfoPostline
import fleet.frontend.icons.IconKeys

import elnovia.ElnoviaContext

internal class RenamePostlineContent(
  private val postline: RenameInfoPostline,
  private val oldName: String,
) : @Composable (RowScope) -> Unit {
  @Composable override fun invoke(rowScope: RowScope) {
    with(rowScope) {
      // The label reads "Auto renaming" when the session is in autoRenameOnTypingMode and
      // "Renaming" otherwise, followed by the old name in single quotes.
      val processName = if (postline.renameSessionEntity.autoRenameOnTypingMode) "Auto renaming" else "Renaming"
      UiText(text = "$processName '$oldName'", color = theme[ThemeKeys.renamePostlineDescriptionText], style = TextStyleKeys.small)
      Spacer(Modifier.width(4.dp))
      val usagesCount = postline.usagesCount
      // The word form is left to maybePluralize, which gets the singular "usage" and the count.
      UiText(text = "$usagesCount ${maybePluralize("usage", usagesCount)}", color = theme[ThemeKeys.renamePostlineUsagesText], style = TextStyleKeys.small)
      Spacer(Modifier.width(4.dp))
      // Both the source and the collector are remembered, so recomposition keeps the same
      // instances. The clickable and the hover state share this source.
      val interactionSource = remember { MutableInteractionSource() }
      // The as? cast yields null when the row scope is not an ElnoviaContext.
      val isHovered by interactionSource.noriaCollectIsHoveredAsState(this as? ElnoviaContext)
      val pluginScope = LocalPluginScope.current
      // The same collector instance is attached to the icon's modifier and passed to
      // RenameSettingsOnClick.
      val actionContextCollector = remember { ActionContextCollector() }
      // The border color is applied to the settings icon only while it is not hovered
      Icon(iconKey = IconKeys.settings,
           size = DpSize(14.dp, 14.dp),
           modifier = Modifier
             .actionContextCollector(actionContextCollector)
             .pointerHoverIcon(PointerIcon.Hand)
             .clickable(interactionSource = interactionSource, indication = null, onClick = RenameSettingsOnClick(actionContextCollector, pluginScope)),
           palette = mapOf("icon" to theme[ThemeKeys.renamePostlineBorder]).takeIf { !isHovered })
    }
  }
}
