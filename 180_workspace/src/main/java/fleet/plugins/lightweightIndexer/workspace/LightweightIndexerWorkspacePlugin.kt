/*
 * Keeps an IndexesHolderEntity in the database only while smart mode is off and a
 * LightweightIndexerState exists, and serves a navigation API for each such holder. The first
 * coroutine watches the indexer state paired with smart mode, creating or deleting the holder. The
 * second coroutine reacts to each holder entity by serving a "LightweightIndexer" workspace
 * service backed by that holder. The holder entity is the only link between the two coroutines.
 */
package fleet.plugins.lightweightIndexer.workspace

import fleet.common.smartMode.SmartModeState
import fleet.common.smartMode.smartModeState
import fleet.common.topology.register
import fleet.kernel.change
import fleet.kernel.launchOnEachEntity
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope
import fleet.kernel.rete.collectLatest
import fleet.kernel.rete.map
import fleet.kernel.rete.queryNotNull
import fleet.plugins.lightweightIndexer.common.LightweightIndexerState
import fleet.protocol.code.navigation.NavigationApi
import fleet.rpc.remoteApiDescriptor
import fleet.workspace.topology.serveWorkspace
import kotlinx.coroutines.launch

class LightweightIndexerWorkspacePlugin : Plugin<Unit> {
  companion object : Plugin.Key<Unit>

  override val key : Plugin.Key<Unit> = LightweightIndexerWorkspacePlugin
  override fun ContributionScope.load(pluginScope : PluginScope) {
    pluginScope.launch {
      // Each indexer state is paired with the current smart-mode state, and the block below
      // chooses an action from that pair.
      queryNotNull { LightweightIndexerState.singleOrNull() }
        .map { it to smartModeState() }
        .collectLatest { (lightweightIndexerState, smartModeState) ->
          val indexesHolder = lightweightIndexerState.indexesHolder()
          // Only two cases change the database. When smart mode is off and a holder already
          // exists, or smart mode is on and none exists, nothing happens, so no second holder is
          // created.
          if (smartModeState == SmartModeState.OFF && indexesHolder == null) {
            //reapply data to indexes
            change {
              IndexesHolderEntity.new {
                it[IndexesHolderEntity.lightweightIndexerStateAttr] = lightweightIndexerState
              }
            }
          }
          else if (smartModeState != SmartModeState.OFF && indexesHolder != null) {
            //remove indexes while smart mode is enabled
            change {
              delete(indexesHolder)
            }
          }
        }
    }
    pluginScope.launch {
      // Each holder created above gets its own serving coroutine, and the API registered there is
      // built from that holder.
      launchOnEachEntity(IndexesHolderEntity) { indexesHolderEntity ->
        serveWorkspace("LightweightIndexer") {
          register(
            remoteApiDescriptor<NavigationApi>(),
            this@launchOnEachEntity.createIndexlessNavigationApi(pluginScope, indexesHolderEntity)
          )
        }
      }
    }
  }
}
