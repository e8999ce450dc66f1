/*
 * Renders a history panel's toolbar row as a composable lambda object, with each control a ghost
 * button wrapped in a tooltip. Clicks do not change state directly: they hand the work to
 * pluginScope, through launch for navigation and changeAsync for edits to the shared history
 * entity and autoselect cell. The toggle's shown state is read from the same cell its click flips.
 */
package fleet.aiCompletion.frontend.debug

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.RowScope
import fleet.compose.theme.components.Button
import fleet.compose.theme.components.ToggleButton
import fleet.compose.theme.components.ghostButtonStyle
import fleet.compose.theme.components.ghostToggleButtonStyle
import fleet.compose.theme.components.withTooltip
import fleet.frontend.icons.IconKeys
import fleet.kernel.plugins.PluginScope
import kotlinx.collections.immutable.persistentMapOf
import kotlinx.coroutines.launch
import elnovia.ElnoviaContext
import elnovia.StateCell

// Toolbar row of the history panel: open the invocation view, clear the history, toggle autoselect.
internal class AiCompletionHistoryPanelAiCompletionHistoryPanelClosure3x1x1(
  private val pluginScope: PluginScope,
  private val entity: AiCompletionHistoryViewEntity,
  private val autoselectState: StateCell<Boolean>,
) : @Composable (RowScope) -> Unit {
  /**
   * The instance itself serves as row content, since it implements the composable (RowScope) ->
   * Unit function type.
   */
  @Composable override fun invoke(rowScope: RowScope) {
    // The row scope is cast to ElnoviaContext so read, withTooltip and the buttons can run.
    with(rowScope as ElnoviaContext) {
      withTooltip("Completion Invocation Tool") {
        Button(
          icon = IconKeys.openInTab,
          style = ghostButtonStyle(),
          onClick = {
            pluginScope.launch {
              // Navigation runs as a coroutine in pluginScope, so the click handler returns at
              // once.
              goToView(aiCompletionInvocationViewTypeId, Unit, actionContext)
            }
          },
        )
      }
      withTooltip("Clear History") {
        Button(
          icon = IconKeys.close,
          style = ghostButtonStyle(),
          onClick = {
            pluginScope.changeAsync {
              // The history is set to an empty persistent map, so the attribute still holds a map
              // after clearing.
              entity[AiCompletionHistoryViewEntity.historyAttr] = persistentMapOf()
              selectEntity(entity)
            }
          },
        )
      }
      withTooltip("Auto Select Last Context") {
        ToggleButton(
          icon = IconKeys.arrowDown,
          style = ghostToggleButtonStyle(),
          selected = read(autoselectState),
          onClick = {
            pluginScope.changeAsync {
              // Flips the stored flag, so true becomes false, and the next read(autoselectState)
              // shows the new value.
              autoselectState.update { !it }
            }
          },
        )
      }
    }
  }
}
