package fleet.marine.frontend

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.jetbrains.rhizomedb.lookupOne
import elnovia.ElnoviaContext
import elnovia.state
import fleet.api.FileAddress
import fleet.common.run.api.RunOutputKind
import fleet.common.run.api.output.EntityWithOutput
import fleet.compose.foundation.FocusBinding
import fleet.compose.foundation.focusBinding
import fleet.frontend.run.impl.terminal.TerminalTool
import fleet.frontend.run.impl.terminal.createShellTerminalRunTask
import fleet.navigation.frontend.api.Profile
import fleet.protocol.run.AlacrittyTask
import fleet.protocol.run.RunTask

/**
 * Meta key of a run task that is a Marine shell; the workspace launches such a task as a notebook
 * terminal (the same key as the one read in fleet.marine.common).
 */
private const val IS_MARINE_TASK_META_KEY: String = "IS_MARINE_TASK"

/**
 * The notebook terminal: a shell whose commands are cells, each with its prompt, its input and its
 * output. Full-screen programs run in the alternative buffer, shown as a plain terminal.
 */
internal object MarineTool : TerminalTool {
  override val outputKind: RunOutputKind = MarineOutputKind

  override val terminalProgram: String = MARINE_PLUGIN.name

  /**
   * The version of the loaded Marine plugin, read on each access.
   */
  override val terminalVersion: String
    get() = lookupOne(MarineToolTerminalVersionClosure, MARINE_PLUGIN)?.plugin?.version?.toString() ?: ""

  override suspend fun createTerminalRunTask(workingDirectory: FileAddress, profile: Profile): RunTask? {
    // The shell is one of the supported shells (see MarineToolCreateTerminalRunTaskRunTaskClosure),
    // launched in the workspace with the Marine rc file.
    val task = createShellTerminalRunTask("Marine", AlacrittyTask.TYPE, workingDirectory, profile,
                                          MarineToolCreateTerminalRunTaskRunTaskClosure(workingDirectory))
    return task.copy(meta = task.meta + (IS_MARINE_TASK_META_KEY to "true")).withMarineRcFileOrNull()
  }

  @Composable
  override fun ElnoviaContext.terminalView(runNode: EntityWithOutput) {
    val isAlternativeBuffer = state(MarineToolTerminalViewIsAlternativeBufferClosure1x1)
    val mainSelectorState = state(MarineToolTerminalViewMainSelectorStateClosure1x1)
    val alternativeSelectorState = state<Any?>(MarineToolTerminalViewAlternativeSelectorStateClosure1x1)
    // Focus follows the selector state of the buffer shown.
    val modifier = if (read(isAlternativeBuffer)) {
      Modifier.focusBinding(FocusBinding(MarineToolTerminalViewAlternativeFocusBindingsClosure1x1x1(alternativeSelectorState),
                                         MarineToolTerminalViewAlternativeFocusBindingsClosure1x1x2(alternativeSelectorState)))
    }
    else {
      Modifier.focusBinding(FocusBinding(MarineToolTerminalViewMainFocusBindingsClosure1x1x1(mainSelectorState),
                                         MarineToolTerminalViewMainFocusBindingsClosure1x1x2(mainSelectorState)))
    }
    this@terminalView.Box(modifier = modifier,
                          content = MarineToolTerminalViewClosure1x1(runNode, isAlternativeBuffer, mainSelectorState, alternativeSelectorState))
  }
}
