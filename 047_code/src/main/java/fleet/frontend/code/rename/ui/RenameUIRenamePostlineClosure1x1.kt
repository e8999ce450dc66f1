/*
 * Composes a rename postline row with three parts and 4 dp spacers between them. The first part is
 * a caption naming the old identifier, which reads "Auto renaming" instead of "Renaming" when the
 * session's auto-rename-on-typing mode is on. The second is a usage count and the third is a 14 dp
 * settings icon. The class is itself the row-content lambda and reads the postline and old name on
 * each recomposition.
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
import fleet.frontend.code.rename.RenameInfoPostline
import fleet.frontend.icons.IconKeys
import fleet.frontend.localPluginScope

import elnovia.remember

internal class RenameUIRenamePostlineClosure1x1(
  val postline: RenameInfoPostline,
  val oldName: String,
) : @Composable (RowScope) -> Unit {
  @Composable override fun invoke(p1: RowScope) {
    val processName =
      if (postline.renameSessionEntity.autoRenameOnTypingMode) "Auto renaming"
      else "Renaming"
    p1.UiText(
      "$processName '$oldName'",
      p1.theme[ThemeKeys.renamePostlineDescriptionText],
      TextStyleKeys.small)
    p1.Spacer(Modifier.width(4.dp))
    // For example, a count of 3 renders "3 " followed by whatever maybePluralize returns for
    // "usage" and 3.
    val usages = postline.usagesCount
    p1.UiText(
      "$usages ${maybePluralize("usage", usages)}",
      p1.theme[ThemeKeys.renamePostlineUsagesText],
      TextStyleKeys.small)
    p1.Spacer(Modifier.width(4.dp))
    // One remembered source is shared by the clickable and the hover observer, so hover tracks the
    // same pointer events; recreating it each pass would lose that state.
    val interactionSource = p1.remember { MutableInteractionSource() }
    val isHovered: Boolean by interactionSource.noriaCollectIsHoveredAsState(p1)
    val pluginScope = p1.getCurrent(localPluginScope)
    // It is remembered for the same reason, and it goes both to the icon modifier and to the click
    // handler, so the handler reads the context collected at the icon.
    val actionContextCollector = p1.remember { ActionContextCollector() }
    p1.Icon(
      IconKeys.settings,
      DpSize(14.dp, 14.dp),
      Modifier.actionContextCollector(actionContextCollector)
        .pointerHoverIcon(PointerIcon.Hand)
        .clickable(
          interactionSource = interactionSource,
          onClick = RenameUIRenamePostlineClosure1x1x1(actionContextCollector, pluginScope)),
      // the border colour is applied only while the icon is not hovered
      mapOf("icon" to p1.theme[ThemeKeys.renamePostlineBorder]).takeIf { !isHovered },
    )
  }
}
