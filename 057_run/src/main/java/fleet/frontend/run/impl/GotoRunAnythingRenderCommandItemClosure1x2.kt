/*
 * Renders the trailing part of one command row in the run-anything list. A hovered or cursor row
 * gets a "Run" button and, when the task can be debugged on this project root, a "Debug" button.
 * Any other row shows only the dimmed project name. The button actions are separate closures that
 * receive the root, result, command and plugin scope.
 */
package fleet.frontend.run.impl

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.api.ProjectRootId
import fleet.common.run.api.DebugAvailability
import fleet.common.run.api.projectRootsOrMaybeIntellij
import fleet.common.run.impl.debugAvailability
import fleet.common.smartMode.SmartModeState
import fleet.common.smartMode.smartModeState
import fleet.common.topology.all
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import fleet.frontend.LocalPluginScope
import fleet.protocol.run.RunAnythingApi

import elnovia.ui.components.list.ListItemOpts
import elnovia.ui.events.Chord

/**
 * The chords only provide hint text for the buttons, and a null chord shows no hint.
 */
internal class GotoRunAnythingRenderCommandItemClosure1x2(
  private val opts: ListItemOpts,
  private val runChord: Chord?,
  private val projectRootId: ProjectRootId,
  private val result: GotoRunAnythingResult,
  private val command: String,
  private val debugChord: Chord?,
  private val projectName: String?,
) : @Composable ((RowScope) -> Unit) {
  @Composable override fun invoke(row: RowScope) {
    val pluginScope = row.getCurrent(LocalPluginScope)
    if (opts.isHovered || opts.isCursor) {
      row.customButton(
        "Run",
        hint = runChord?.presentableText(),
        action = GotoRunAnythingRenderCommandItemClosure1x2x1(projectRootId, result, command, pluginScope))
      // Results without a task type never offer Debug, so the root lookup below is skipped.
      if (result.taskType != null) {
        // project roots known to all run-anything providers
        val anyDebuggeeCommandCapabilityRootsExceptIntellij = all(RunAnythingApi).flatMap { projectRootsOrMaybeIntellij(it.provider) }
        // Debug is offered only if some root matches `projectRootId` and reports `Available` for
        // this task type. Roots appearing under several providers are harmless because `any` stops
        // at the first match.
        val isDebugAvailable = anyDebuggeeCommandCapabilityRootsExceptIntellij.any { rootEntity ->
          rootEntity.id == projectRootId && debugAvailability(result.taskType, rootEntity) == DebugAvailability.Available
        }
        if (isDebugAvailable) {
          row.Spacer(Modifier.width(width = 4.dp))
          // While smart mode is running, the Debug button is still shown but disabled.
          val smartModeRunning = smartModeState() == SmartModeState.RUNNING
          row.customButton(
            label = "Debug",
            hint = debugChord?.presentableText(),
            disabled = smartModeRunning,
            action = GotoRunAnythingRenderCommandItemClosure1x2x2(projectRootId, result, command, pluginScope))
        }
      }
    } else {
      // When the row is idle and there is no project name, nothing is drawn in this slot.
      if (projectName != null) {
        row.UiText(text = projectName, color = row.theme[ThemeKeys.textDimmed])
      }
    }
  }
}
