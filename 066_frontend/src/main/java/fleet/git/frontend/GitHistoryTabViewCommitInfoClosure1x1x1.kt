/*
 * Draws one commit row: a weighted, selectable text line with the short hash, a fixed-width gap
 * and the author with timestamp, then a 4 dp spacer and a configure icon button. The button's
 * popup holds a "Group by" header and a "Directory" action. The action's checkmark is read from
 * the settings entity, and a click flips byDirectory in that same entity through an asynchronous
 * change. That entity is the only state shared between the drawn menu and its action.
 */
package fleet.git.frontend

import elnovia.ElnoviaContext

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.foundation.text.appendInlineContent
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.Placeholder
import androidx.compose.ui.text.PlaceholderVerticalAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jetbrains.rhizomedb.exists
import fleet.compose.foundation.text.selection.ElnoviaSelectionContainer
import fleet.compose.theme.LocalTheme
import fleet.compose.theme.components.Menu
import fleet.compose.theme.components.MenuItem
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.buildThemedAnnotatedString
import fleet.compose.theme.components.tinyGhostButtonStyle
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.text.ElnoviaParagraphStyle
import fleet.frontend.icons.IconKeys
import fleet.git.protocol.VcsCommitMeta
import fleet.git.protocol.timestamp
import fleet.kernel.plugins.PluginScope
import elnovia.ui.components.PopupDirection
import elnovia.ui.components.PopupPlace
import elnovia.ui.components.PopupPosition
import elnovia.ui.components.iconPopupButton
import elnovia.ui.components.mouseBlocker
import elnovia.ui.withModifier

internal class GitHistoryTabViewCommitInfoClosure1x1x1(
  private val commit: GitCommitEntity,
  private val meta: VcsCommitMeta,
  private val settings: GitCommitListSettingsEntity,
  private val pluginScope: PluginScope,
) : @Composable (RowScope) -> Unit {
  @Composable override fun invoke(row: RowScope) {
    // The scopes that the view-context layouts give their content are view contexts too.
    with(row) { with((row as? ElnoviaContext) ?: ElnoviaContext.Root) {
      // Weight 1f gives the text all the width left after the spacer and the button, which keeps
      // the button at the row's end.
      withModifier(Modifier.weight(1f)) {
        ElnoviaSelectionContainer {
          val theme = LocalTheme.current
          val density = LocalDensity.current
          // The key passed to appendInlineContent must match the key in inlineContent for the gap
          // to be laid out as a placeholder.
          val gapId = "[gap]"
          // Inline placeholder separating the short hash from the author line
          val inlineContent = with(density) {
            // Converting 12.dp with the current density keeps the gap 12 dp wide, and the 1.sp
            // height keeps it from growing the line.
            mapOf(
              gapId to InlineTextContent(
                Placeholder(12.dp.toSp(), 1.sp, PlaceholderVerticalAlign.AboveBaseline),
                GitHistoryTabViewCommitInfoInlineContentClosure1x1x1x1x1x2,
              )
            )
          }
          val text = buildThemedAnnotatedString {
            text(commit.short, color = theme[ThemeKeys.textSecondary])
            builder.appendInlineContent(gapId)
            text(meta.author.name + ", " + meta.timestamp, color = theme[ThemeKeys.textSecondary])
          }
          UiText(
            text = text,
            style = TextStyleKeys.defaultMultiline,
            paragraphStyle = ElnoviaParagraphStyle.multiline,
            inlineContent = inlineContent,
          )
        }
      }
      Spacer(Modifier.width(4.dp))
      mouseBlocker {
        val configureKey = IconKeys.configure
        iconPopupButton(
          icon = configureKey,
          popupPosition = PopupPosition(direction = PopupDirection.TopToBottom, place = PopupPlace.Right),
          style = tinyGhostButtonStyle(),
          popup = {
            val items = listOf(
              MenuItem.Header(
                title = "Group by",
              ),
              MenuItem.Action(
                text = "Directory",
                onAction = {
                  pluginScope.changeAsync {
                    // Fails the change if the settings entity was removed after the menu was
                    // built, so nothing is written to it.
                    require(settings.exists())
                    // The flag is read again inside the change, so the toggle uses the value
                    // stored at write time; for example, false becomes true even if the menu
                    // showed an older state.
                    settings[GitCommitListSettingsEntity.groupBySettingsAttr] =
                      settings.groupBySettings.copy(byDirectory = !settings.groupBySettings.byDirectory)
                  }
                },
                icon = if (settings.groupBySettings.byDirectory) IconKeys.checkmark else null,
                triStateCheck = false,
                selectOnHover = true,
              ),
            )
            Menu(items = items)
          },
        )
      }
    } }
  }
}
