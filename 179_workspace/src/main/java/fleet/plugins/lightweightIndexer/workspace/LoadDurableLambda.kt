/*
 * Wraps workspace serving in a durable block, giving LoadServeLambda that block's scope, the
 * plugin scope and the holder entity.
 */
package fleet.plugins.lightweightIndexer.workspace

import fleet.kernel.plugins.PluginScope
import fleet.rpc.client.durable

internal class LoadDurableLambda(
  private val pluginScope: PluginScope,
) {
  suspend operator fun invoke(indexesHolderEntity: IndexesHolderEntity): Unit = durable {
    LoadServeLambda(pluginScope = pluginScope, indexesHolderEntity = indexesHolderEntity).invoke(this)
  }
}
