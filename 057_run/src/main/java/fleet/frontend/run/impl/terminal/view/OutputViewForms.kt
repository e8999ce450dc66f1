package fleet.frontend.run.impl.terminal.view

import androidx.compose.runtime.Composable
import fleet.common.run.api.RunConfigEntity
import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.RunNodeStatus
import fleet.common.run.api.output.EntityWithOutput
import fleet.common.run.api.requestEntity
import fleet.common.run.api.root
import elnovia.ElnoviaContext

/**
 * The form of [outputView] that the mobile frontend calls by these names. [noClash] is never passed; it keeps the plain
 * form `outputView(runNode)` on the main declaration.
 *
 * - [onMetaNode] draws the floating toolbar over the output: it gets the run node that is running (the actual node, null
 *   when the output holder belongs to none) and the output holder itself (the meta node, a [RunNodeEntity] when the
 *   output is a run's). Without it the default toolbar (Rerun/Stop) is drawn.
 * - [showPanels] false draws no floating toolbar at all (the search panel stays, as it is part of the terminal view).
 * - [isRerunEnabled] is asked with the root run configuration and the output holder; when it says false the default
 *   toolbar offers only Stop, while the node runs.
 * - [showHeader] and [showTextEditorIfEmpty]: the output view draws no header of its own and always shows its
 *   editor (the text is known only inside the terminal state the view makes), so both are accepted as the callers
 *   pass them (false and false) and change nothing.
 */
@Composable
@JvmName("outputViewWithPanels")
fun ElnoviaContext.outputView(
  runNode: EntityWithOutput,
  vararg noClash: Unit,
  showHeader: Boolean = false,
  showTextEditorIfEmpty: Boolean = true,
  showPanels: Boolean = true,
  isRerunEnabled: ((RunConfigEntity?, EntityWithOutput) -> Boolean)? = null,
  onMetaNode: (@Composable ElnoviaContext.(actualNode: RunNodeEntity?, metaNode: EntityWithOutput) -> Unit)? = null,
) {
  val toolbar: @Composable ElnoviaContext.(RunNodeEntity?, EntityWithOutput) -> Unit = when {
    !showPanels -> NoFloatingToolbar
    onMetaNode != null -> onMetaNode
    isRerunEnabled != null -> RerunGatedFloatingToolbar(isRerunEnabled)
    else -> DefaultTerminalFloatingToolbar
  }
  outputView(runNode, extensibleFloatingToolbar = toolbar)
}

private val NoFloatingToolbar: @Composable ElnoviaContext.(RunNodeEntity?, EntityWithOutput) -> Unit = { _, _ -> }

/** The default toolbar, whose Rerun is offered only while [isRerunEnabled] says so for the run's configuration. */
private class RerunGatedFloatingToolbar(
  private val isRerunEnabled: (RunConfigEntity?, EntityWithOutput) -> Boolean,
) : @Composable (ElnoviaContext, RunNodeEntity?, EntityWithOutput) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext, runNode: RunNodeEntity?, output: EntityWithOutput) {
    val rootRunConfigEntity = runNode?.root?.requestEntity()?.runConfigEntity
    if (isRerunEnabled(rootRunConfigEntity, output)) {
      DefaultTerminalFloatingToolbar(context, runNode, output)
    }
    else if (runNode != null && runNode.status == RunNodeStatus.RUNNING) {
      context.RerunStopButtons(showRerun = false, showStop = true)
    }
  }
}
