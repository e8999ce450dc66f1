/*
 * Builds the commit panel in a column: a message input that can grow up to 120 dp, an 8 dp gap,
 * and then a row of action buttons ending in a settings popup. The commit message is held in the
 * editor model and data passed in. When AI support is present, an AI button sits after the input,
 * with its own spinner state and the selected and conflict counts. The same actions list drives
 * both the visible buttons and the row's context actions.
 */
package fleet.git.frontend

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.calculateEndPadding
import androidx.compose.foundation.layout.calculateStartPadding
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import fleet.common.ai.aiPresent
import fleet.compose.foundation.contextActions
import fleet.compose.foundation.focusData
import fleet.compose.theme.components.Button
import fleet.compose.theme.components.Menu
import fleet.frontend.icons.IconKeys
import fleet.kernel.plugins.PluginScope
import elnovia.model.CommonTrigger
import elnovia.state
import elnovia.ui.components.PopupDirection
import elnovia.ui.components.PopupPlace
import elnovia.ui.components.PopupPosition
import elnovia.ui.components.defaultTextInputStyle
import elnovia.ui.components.iconPopupButton
import elnovia.ui.components.simplePlaceholderBuilder
import elnovia.ui.components.textInput
import elnovia.ui.components.triggerToShortcut
import elnovia.ui.components.editor.EditorData
import elnovia.ui.components.editor.EditorModel

internal class GitChangesTabViewCommitViewClosure1x1(
  private val commitEditorModel: EditorModel,
  private val commitEditorData: EditorData,
  private val selectedCount: Int,
  private val conflictsCount: Int,
  private val actions: List<CommitViewAction>,
  private val pluginScope: PluginScope,
  private val repositories: Set<RepositoryEntity>,
  private val settings: ChangesViewSettingsEntity
) : (ColumnScope) -> Unit {
  override fun invoke(renderer: ColumnScope) {
    // grow lets the box take spare column space, while heightIn caps it at 120 dp even though the
    // input below allows unlimited lines.
    renderer.Box(modifier = Modifier.heightIn(max = 120.dp), grow = true, content = {
      val textInputStyle = defaultTextInputStyle().let { basic ->
        if (aiPresent()) {
          basic.copy(padding = PaddingValues(start = basic.padding.calculateStartPadding(LayoutDirection.Ltr), top = basic.padding.calculateTopPadding(), end = basic.padding.calculateEndPadding(LayoutDirection.Ltr), bottom = basic.padding.calculateBottomPadding()))
        } else {
          basic
        }
      }
      val placeholder = simplePlaceholderBuilder("Commit message, press ${triggerToShortcut(trigger = CommonTrigger.ConfirmDialog)} to commit")
      textInput(model = commitEditorModel, data = commitEditorData, maxLines = Int.MAX_VALUE, placeholder = placeholder, afterInput = {
        // the AI button is shown inside the input only when AI support is present
        if (aiPresent()) {
          // The spinner state is created once here and handed to both the focus handler and the AI
          // button, so both work on the same state.
          val spinner = state(initializer = GitChangesTabViewCommitViewSpinnerClosure1x1x1x1x1)
          // The focus handler gets the same counts as the button plus the editor model, so it
          // works with the current commit message.
          val aiButtonModifier = Modifier.focusData(handler = GitChangesTabViewCommitViewClosure1x1x1x1x1(selectedCount, conflictsCount, commitEditorModel, spinner))
          aiButtonView(spinner, selectedCount, conflictsCount, aiButtonModifier)
        }
      }, alignment = Alignment.Top, style = textInputStyle)
    })
    renderer.Spacer(modifier = Modifier.height(8.dp))

    // Mapping each action through toContextAction with the plugin scope makes the row's context
    // actions match the buttons built from the same list.
    renderer.Row(modifier = Modifier.contextActions(actions.map { it.toContextAction(pluginScope) }),
                 verticalAlignment = Alignment.CenterVertically,
                 child = {
                   actions.forEach { action ->
                     Button(name = action.name, enabled = action.enabled, onClick = GitChangesTabViewCommitViewClosure1x1x3x1x1(action))
                     // A spacer follows every button, including the last one, so the settings
                     // button is also set 8 dp apart.
                     Spacer(modifier = Modifier.width(8.dp))
                   }

                   iconPopupButton(
                     iconKey = IconKeys.configure,
                     position = PopupPosition(place = PopupPlace.Right, direction = PopupDirection.TopToBottom),
                     popup = {
                       Menu(changesViewSettingsList(pluginScope, repositories, settings))
                     }
                   )
                 })
  }
}
