/*
 * Runs a list of task launchers one after another for a sequential run node. It stops early when a
 * launch throws, when the condition-guarded block returns a failure result, or when the sequential
 * node's status is no longer RUNNING. Each launched task's node is handed to several helper
 * closures inside that block, and the task is awaited before the next launcher starts. Afterwards
 * a final change is applied and, if the sequential node has child nodes, a saga is started on the
 * plugin scope for the last one.
 */
package fleet.workspace.run.impl

import fleet.common.run.api.RunNodeStatus
import fleet.common.run.api.SequentialRunNodeEntity
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import fleet.kernel.rete.WithMatchResult
import fleet.kernel.saga
import fleet.kernel.tryWithCondition
import fleet.protocol.run.RunTask
import fleet.util.async.catching
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class SequentialRunTaskLauncherLaunchSequentiallyClosure2x1(
  private val launchers: List<suspend () -> RunningTask>,
  private val sequentialRunNodeEntity: SequentialRunNodeEntity,
  private val pluginScope: PluginScope,
  private val runTask: RunTask,
) : suspend (CoroutineScope) -> Unit {

  override suspend fun invoke(scope: CoroutineScope) {
    // The order counter starts at 0 and is passed as one shared AtomicReference to every per-node
    // change closure across loop iterations.
    val order = AtomicReference<Long?>(0L)
    for (launcher in launchers) {
      if (logger.isDebugEnabled) logger.debug("Launching dependency ${launcher}")
      // A launcher failure marks the sequential node FAILED and rethrows, so later launchers never
      // run and the final change and saga are skipped.
      val taskProcessor = catching { launcher() }.onFailure { e ->
        if (logger.isWarnEnabled) logger.warn(e, "launcher failed to launch task $runTask")
        change { sequentialRunNodeEntity.status = RunNodeStatus.FAILED }
        throw e
      }.getOrThrow()
      val node = taskProcessor.runNodeEntity
      when (tryWithCondition(SequentialRunTaskLauncherLaunchSequentiallyNodeResultClosure2x1x1(node)) {
        change(SequentialRunTaskLauncherLaunchSequentiallyNodeResultClosure2x1x2x1(sequentialRunNodeEntity, node, order))
        launch(block = SequentialRunTaskLauncherLaunchSequentiallyNodeResultClosure2x1x2x2(node, sequentialRunNodeEntity))
        launch(block = SequentialRunTaskLauncherLaunchSequentiallyNodeResultClosure2x1x2x3(node, sequentialRunNodeEntity))
        launch {
          tryWithCondition(
            SequentialRunTaskLauncherLaunchSequentiallyNodeResultClosure2x1x2x4x1(node),
            SequentialRunTaskLauncherLaunchSequentiallyNodeResultClosure2x1x2x4x2(sequentialRunNodeEntity, node)
          )
        }
        // Waiting here keeps the tasks strictly sequential, because the next launcher starts only
        // after this returns.
        taskProcessor.waitForTaskAndComplete()
        // Any non-success child status is copied onto the sequential node. For example, a FAILED
        // child makes the parent FAILED, which then ends the loop in the Success branch.
        if (node.status != RunNodeStatus.SUCCEED) {
          change {
            sequentialRunNodeEntity.status = node.status
          }
        }
      }) {
        is WithMatchResult.Failure -> {
          // A Failure result applies a change to the sequential node and stops launching the
          // remaining tasks.
          change(SequentialRunTaskLauncherLaunchSequentiallyClosure2x1x2(sequentialRunNodeEntity))
          break
        }
        is WithMatchResult.Success -> {
          // Stop launching further tasks once the sequential run is no longer running
          if (sequentialRunNodeEntity.status != RunNodeStatus.RUNNING) {
            break
          }
        }
      }
    }
    change(SequentialRunTaskLauncherLaunchSequentiallyClosure2x1x3(sequentialRunNodeEntity))
    sequentialRunNodeEntity.nodes.lastOrNull()?.let { lastNode ->
      pluginScope.saga(
        sequentialRunNodeEntity, lastNode,
        body = SequentialRunTaskLauncherLaunchSequentiallyClosure2x1x4(sequentialRunNodeEntity, lastNode)
      )
    }
  }
}
