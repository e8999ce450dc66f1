/*
 * Opens a workspace serving session named LightweightIndexer and, inside it, runs
 * LoadRegistrationLambda with the durable scope and the session's registration and scope.
 */
package fleet.plugins.lightweightIndexer.workspace

import fleet.kernel.plugins.PluginScope
import fleet.workspace.topology.serveWorkspace

import kotlinx.coroutines.CoroutineScope

internal class LoadServeLambda(
  private val pluginScope: PluginScope,
  private val indexesHolderEntity: IndexesHolderEntity
) {
  suspend operator fun invoke(durableScope: CoroutineScope): Unit = serveWorkspace("LightweightIndexer") {
    LoadRegistrationLambda(durableScope, pluginScope, indexesHolderEntity).invoke(this, it)
  }
}
