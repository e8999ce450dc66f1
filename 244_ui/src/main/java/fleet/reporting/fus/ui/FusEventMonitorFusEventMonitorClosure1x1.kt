/*
 * Builds a column toolbar for the monitor with a ghost button that empties the monitor editor's
 * document and a toggle that turns scrolling to the end on updates on or off. Both clicks run
 * their edits through pluginScope.changeAsync. The toggle's checked value is a local state read
 * during composition.
 */
package fleet.reporting.fus.ui

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.ColumnScope
import andel.text.deleteOperation
import com.jetbrains.rhizomedb.entity
import fleet.common.document.mutate
import fleet.compose.theme.components.Button
import fleet.compose.theme.components.ToggleButton
import fleet.compose.theme.components.ghostButtonStyle
import fleet.compose.theme.components.ghostToggleButtonStyle
import fleet.frontend.editor.ScrollToTheEndOfUpdate
import fleet.frontend.editor.scrollToTheEndOnUpdate
import fleet.frontend.icons.IconKeys
import fleet.kernel.onComplete
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import fleet.util.openmap.BoundedOpenMap
import elnovia.read
import elnovia.state

internal class FusEventMonitorFusEventMonitorClosure1x1(
  private val pluginScope: PluginScope,
  private val monitor: FusEventMonitorEntity,
) : @Composable (ColumnScope) -> Unit {
  @Composable override fun invoke(p1: ColumnScope) {
    with(p1) {
      Button(
        style = ghostButtonStyle(),
        icon = IconKeys.close,
        onClick = {
          pluginScope.changeAsync {
            // Clears the whole monitor document
            val document = monitor.editor.document
            document.mutate(this, BoundedOpenMap.empty<Any, Any>()) {
              // Deletes from offset 0 across the whole character count, leaving the document
              // empty; an already empty document gives a zero-length delete.
              edit(deleteOperation(document.text.view(), 0, document.text.charCount.toInt()))
            }
          }
        }
      )

      val autoscrollState = state { false }
      val wasAutoscroll = read(autoscrollState)
      ToggleButton(
        style = ghostToggleButtonStyle(),
        icon = IconKeys.arrowDown,
        checked = wasAutoscroll,
        onClick = {
          pluginScope.changeAsync {
            autoscrollState.update { !it }
            // wasAutoscroll holds the value read before the update flips it, so true means
            // switching off: the editor's scroll-to-end entity is deleted if one exists.
            if (wasAutoscroll) {
              ScrollToTheEndOfUpdate.editorEntityAttr.entity(monitor.editor)?.let {
                delete(it)
              }
            }
            else {
              // Switching on starts the scroll saga only after this change completes.
              onComplete {
                pluginScope.saga(monitor) {
                  monitor.editor.scrollToTheEndOnUpdate()
                }
              }
            }
          }
        }
      )
    }
  }
}
