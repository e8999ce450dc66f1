/*
 * Creates a shared sequential run node for a run task, hands the launchers to a saga on
 * pluginScope bound to that node, and returns a handle holding the task and the node. The
 * propagate functions watch database queries as flows and write each emitted value through change.
 * One copies the terminal owner from the sequential node to a child, and the other copies a
 * child's progress back to the sequential node.
 */
package fleet.workspace.run.impl

import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.entityOnNonUniqueAttribute

import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.SequentialRunNodeEntity
import fleet.common.run.api.output.ProgressOutputEntity
import fleet.common.run.impl.TerminalOwnerEntity
import fleet.kernel.change
import fleet.kernel.newShared
import fleet.kernel.plugins.PluginScope
import fleet.kernel.queryAsFlow
import fleet.kernel.saga
import fleet.protocol.run.RunTask
import fleet.util.logging.KLogger

import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.filterNotNull

internal val logger: KLogger by lazy(SequentialRunTaskLauncherLoggerClosure2)

suspend fun launchSequentially(
  launchers: List<suspend () -> RunningTask>,
  runTask: RunTask,
  pluginScope: PluginScope,
): SequentialRunningTask {
  val sequentialRunNodeEntity = change {
    newShared(SequentialRunNodeEntity::class, SequentialRunTaskLauncherLaunchSequentiallySequentialRunNodeEntityClosure1x1(runTask))
  }
  pluginScope.saga(sequentialRunNodeEntity) {
    coroutineScope(SequentialRunTaskLauncherLaunchSequentiallyClosure2x1(launchers, sequentialRunNodeEntity, pluginScope, runTask))
  }
  return SequentialRunningTask(runTask, sequentialRunNodeEntity)
}

internal suspend fun propagateTerminalOwnerEntity(
  dependantRunNodeEntity: SequentialRunNodeEntity,
  node: RunNodeEntity,
) {
  // The query yields an (owner, rows, columns) triple only while the sequential node has a
  // terminal owner, and filterNotNull drops the other states, so the child is updated only when an
  // owner exists.
  queryAsFlow {
    // If this entity has a terminal owner, propagate it to the node
    entity(TerminalOwnerEntity.terminalAttr, dependantRunNodeEntity)?.let { terminalOwnerEntity ->
      Triple(terminalOwnerEntity.owner, terminalOwnerEntity.rows, terminalOwnerEntity.columns)
    }
  }.filterNotNull().collect { (terminalOwner, rows, columns) ->
    change(SequentialRunTaskLauncherPropagateTerminalOwnerEntityClosure3x1(node, terminalOwner, rows, columns))
  }
}

internal suspend fun propagateProgress(node: RunNodeEntity, dependantRunNodeEntity: SequentialRunNodeEntity) {
  // Unlike the terminal watcher, null ratios are not filtered out, so a missing progress output is
  // also passed on to the change.
  queryAsFlow { entityOnNonUniqueAttribute(ProgressOutputEntity.entityWithOutputAttr, node)?.ratio }.collect { progress ->
    change(SequentialRunTaskLauncherPropagateProgressClosure3x1(progress, dependantRunNodeEntity))
  }
}
