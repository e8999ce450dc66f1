/*
 * Adds a "Stop Profiling" icon button to the window header, shown only while
 * isProfilingSessionActive() is true. Clicking it fires the TriggerProfiling help action.
 */
package fleet.plugins.selfprofiling

import androidx.compose.runtime.Composable

import fleet.compose.theme.actionContextCollector
import fleet.compose.theme.ActionContextCollector
import fleet.frontend.icons.IconKeys
import fleet.frontend.ui.help.HelpActionId
import fleet.frontend.ui.layout.window.headerActionIconButton
import androidx.compose.ui.Modifier

import elnovia.ElnoviaContext
import elnovia.remember

@Composable
fun ElnoviaContext.profilingWidget() {
  if (isProfilingSessionActive()) {
    // remember keeps one collector, which serves both as the button's listener and as the
    // modifier's collector.
    val actionCollector = remember { ActionContextCollector() }
    headerActionIconButton(
      trigger = HelpActionId.TriggerProfiling.id,
      icon = IconKeys.stop,
      tooltip = "Stop Profiling",
      actionContextListener = actionCollector,
      modifier = Modifier.actionContextCollector(actionCollector),
    )
  }
}
