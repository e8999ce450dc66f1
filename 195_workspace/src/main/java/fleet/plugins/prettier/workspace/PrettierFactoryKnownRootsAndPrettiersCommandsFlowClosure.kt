/*
 * Turns the set of shared project roots into a stream of prettier commands for PrettierFactory.
 * Each root that passes isWorthWatching gets its own coroutine in the producer scope. That
 * coroutine forwards every (root id, file address) pair from containsPrettierFlow as
 * ProjectRootUpdated, and sends ProjectRootIsGone once the flow ends.
 */
package fleet.plugins.prettier.workspace

import fleet.common.fs.SharedProjectRootEntity
import fleet.kernel.rete.collect
import fleet.kernel.rete.each
import fleet.kernel.withEntities
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.launch

// Watches every project root worth watching and reports its prettier updates and its removal as commands
internal class PrettierFactoryKnownRootsAndPrettiersCommandsFlowClosure : suspend (ProducerScope<PrettierFactory.Command>) -> Unit {
  override suspend fun invoke(producerScope: ProducerScope<PrettierFactory.Command>) {
    if (prettierLogger.isDebugEnabled) prettierLogger.debug("Started combining the ProjectRoots - Prettiers")
    each(SharedProjectRootEntity).collect { root ->
      if (prettierLogger.isDebugEnabled) prettierLogger.debug("Looking at root ${root.id} with address ${root.fileAddress}")
      if (with(PrettierFactory) { root.isWorthWatching() }) {
        if (prettierLogger.isDebugEnabled) prettierLogger.debug("Watching the root ${root.id}, by address ${root.fileAddress}")
        // Launching per root lets each root's flow run on its own without holding up the handling
        // of other roots.
        producerScope.launch {
          withEntities(root) {
            // The id is read up front, so the completion handler sends a stored value rather than
            // reading the entity again.
            val rootId = root.id

            PrettierFactory.containsPrettierFlow(root).onCompletion {
              if (prettierLogger.isDebugEnabled) prettierLogger.debug("root ${rootId} is gone")
              // onCompletion runs however the flow ends, whether normally, by failure or by
              // cancellation.
              producerScope.send(PrettierFactory.Command.ProjectRootIsGone(rootId))
            }.collect { (updatedRootId, fileAddress) ->
              if (prettierLogger.isDebugEnabled) prettierLogger.debug("Root ${updatedRootId} has prettier with address ${fileAddress}")
              producerScope.send(PrettierFactory.Command.ProjectRootUpdated(updatedRootId, fileAddress))
            }
          }
        }
      }
    }
  }
}
