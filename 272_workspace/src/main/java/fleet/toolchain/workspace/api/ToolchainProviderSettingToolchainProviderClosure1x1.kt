package fleet.toolchain.workspace.api

import fleet.common.topology.Host
import fleet.kernel.rete.Query
import fleet.kernel.rete.collect
import kotlinx.coroutines.channels.ProducerScope

// channelFlow body: collects the settings query, feeding each match into this producer.
internal class ToolchainProviderSettingToolchainProviderClosure1x1<T>(
  private val settingsQuery: Query<T>,
  private val transform: (Any?, Any?, Any?) -> Any?,
  private val host: Host?,
) : suspend (ProducerScope<Any?>) -> Unit {
  /**
   * Suspends for as long as the query is collected; each match goes to the inner closure, which
   * receives the same scope, transform and host.
   */
  override suspend fun invoke(scope: ProducerScope<Any?>) {
    settingsQuery.collect(ToolchainProviderSettingToolchainProviderClosure1x1x1(scope, transform, host))
  }
}
