/*
 * Draws the previous-result and next-result buttons of the search panel. Each button gets its own
 * click handler object, and both handlers are built from the same editor state, plugin scope and
 * session. Each button carries a tooltip naming its direction.
 */
package fleet.frontend.ui.editor

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier

import fleet.compose.theme.components.GhostButton
import fleet.compose.theme.components.modifiers.tooltip
import fleet.frontend.editor.TextSearchEditor
import fleet.frontend.editor.TextSearchSessionEntity
import fleet.frontend.icons.IconKeys
import fleet.kernel.plugins.PluginScope

internal class EditorSearchPanelSearchOccurrencesClosure1x1(
  private val searchEditor: State<TextSearchEditor?>,
  private val pluginScope: PluginScope,
  private val session: TextSearchSessionEntity,
) : @Composable (RowScope) -> Unit {
  @Composable
  override fun invoke(rowScope: RowScope) {
    run {
      // The Closure1x1x1 handler belongs to the arrow-up "Previous Result" button, and
      // Closure1x1x2 belongs to the arrow-down "Next Result" button below it.
      GhostButton(IconKeys.arrowUp, modifier = Modifier.tooltip("Previous Result"), onClick = EditorSearchPanelSearchOccurrencesClosure1x1x1(searchEditor, pluginScope, session))
      GhostButton(IconKeys.arrowDown, modifier = Modifier.tooltip("Next Result"), onClick = EditorSearchPanelSearchOccurrencesClosure1x1x2(searchEditor, pluginScope, session))
    }
  }
}
