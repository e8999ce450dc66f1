/*
 * Fills a column with the monitor's two ghost-styled controls: a close button and an autoscroll
 * toggle. Both click handlers receive the plugin scope and the monitor entity.
 */
package fleet.reporting.fus.ui

import androidx.compose.foundation.layout.ColumnScope
import fleet.compose.theme.components.Button
import fleet.compose.theme.components.ToggleButton
import fleet.compose.theme.components.ghostButtonStyle
import fleet.compose.theme.components.ghostToggleButtonStyle
import fleet.frontend.icons.IconKeys
import fleet.kernel.plugins.PluginScope
import elnovia.state

internal class FusEventMonitorFusEventMonitorClosure1x1(
  private val pluginScope: PluginScope,
  private val entity: FusEventMonitorEntity) : (ColumnScope) -> Unit {
  override fun invoke(column: ColumnScope) {
    with(column) {
      Button(
        icon = IconKeys.close,
        style = ghostButtonStyle(),
        onClick = FusEventMonitorFusEventMonitorClosure1x1x1(pluginScope, entity),
      )
      val autoscrollState = state(FusEventMonitorFusEventMonitorAutoscrollStateClosure1x1x1)
      // The state is read once here, so the toggle's checked flag and the value given to its click
      // handler agree for this render.
      val wasAutoscroll = read(autoscrollState)
      // The handler gets both the state holder and the value seen when this render happened.
      ToggleButton(
        icon = IconKeys.arrowDown,
        style = ghostToggleButtonStyle(),
        checked = wasAutoscroll,
        onClick = FusEventMonitorFusEventMonitorClosure1x1x2(pluginScope,
                                                             autoscrollState,
                                                             wasAutoscroll,
                                                             entity),
      )
    }
  }
}
