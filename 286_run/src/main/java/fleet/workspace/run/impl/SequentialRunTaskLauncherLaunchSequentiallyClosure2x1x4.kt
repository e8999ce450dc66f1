/*
 * Wraps propagateTerminalOwnerEntity as a suspend function of a CoroutineScope, so it can be
 * started as a coroutine that copies the sequential node's terminal owner onto lastNode.
 */
package fleet.workspace.run.impl

import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.SequentialRunNodeEntity

import kotlinx.coroutines.CoroutineScope

internal class SequentialRunTaskLauncherLaunchSequentiallyClosure2x1x4(
  private val sequentialRunNodeEntity: SequentialRunNodeEntity,
  private val lastNode: RunNodeEntity,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    propagateTerminalOwnerEntity(sequentialRunNodeEntity, lastNode)
  }
}
