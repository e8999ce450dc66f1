/*
 * Registers the navigation API on a workspace registration, pairing the NavigationApi RPC
 * descriptor with an implementation built from the durable scope, plugin scope and indexes holder
 * entity.
 */
package fleet.plugins.lightweightIndexer.workspace

import fleet.common.topology.ApiRegistration
import fleet.common.topology.register
import fleet.kernel.plugins.PluginScope
import fleet.protocol.code.navigation.NavigationApi
import fleet.protocol.code.navigation.NavigationApiRemoteApiDescriptorImpl

import kotlinx.coroutines.CoroutineScope

internal class LoadRegistrationLambda(
  private val durableScope: CoroutineScope,
  private val pluginScope: PluginScope,
  private val indexesHolderEntity: IndexesHolderEntity,
) {
  operator fun invoke(serveWorkspace: ApiRegistration, it: CoroutineScope) {
    // A null descriptor means RPC support is unavailable, so registration fails with an error
    // naming NavigationApi.
    serveWorkspace.register(
      remoteApiDescriptor = NavigationApiRemoteApiDescriptorImpl
                            ?: error("Couldn't get remoteApiDescriptor for ${NavigationApi::class}, enable RPC plugin"),
      implementation = durableScope.createIndexlessNavigationApi(pluginScope, indexesHolderEntity)
    )
  }
}
