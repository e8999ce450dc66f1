/*
 * Composable row content for the commit view's action bar. It shows one button per commit action
 * in list order, each followed by an 8 dp gap. A configure icon then opens a popup menu of
 * changes-view settings. Each button's enabled state and label come from its action, and a click
 * passes actionContext to that action's handler.
 */
package fleet.git.frontend

import elnovia.ElnoviaContext

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.Button
import fleet.compose.theme.components.Menu
import fleet.frontend.icons.IconKeys
import fleet.kernel.plugins.PluginScope
import elnovia.ui.components.PopupDirection
import elnovia.ui.components.PopupPlace
import elnovia.ui.components.PopupPosition
import elnovia.ui.components.iconPopupButton

internal class GitChangesTabViewCommitViewClosure1x1x3(
  private val actions: List<CommitViewAction>,
  private val pluginScope: PluginScope,
  private val repositories: Set<RepositoryEntity>,
  private val settings: ChangesViewSettingsEntity,
) : @Composable (RowScope) -> Unit {
  @Composable override fun invoke(row:  RowScope) {
      // The scopes that the view-context layouts give their content are view contexts too.
      with(row) { with((row as? ElnoviaContext) ?: ElnoviaContext.Root) {
          actions.forEach { action ->
              Button(
                  text = action.name,
                  enabled = action.enabled,
                  onClick = { action.buttonHandler(actionContext) },
              )
              // The gap also follows the last action, which separates it from the configure icon.
              Spacer(Modifier.width(8.dp))
          }
          // With an empty action list only this icon is shown; its popup opens to the right and
          // lays out top to bottom.
          iconPopupButton(
              IconKeys.configure,
              popupPosition = PopupPosition(
                  place = PopupPlace.Right,
                  direction = PopupDirection.TopToBottom,
              ),
          ) {
              // The menu entries come from changesViewSettingsList for these repositories and
              // settings.
              Menu(changesViewSettingsList(pluginScope, repositories, settings))
          }
      } }
  }
}
