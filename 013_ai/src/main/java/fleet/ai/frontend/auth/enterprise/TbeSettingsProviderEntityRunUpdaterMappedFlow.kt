/*
 * Turns an untyped upstream flow into a TbeSettings flow: each collect subscribes to the upstream
 * again, through a wrapper built from the downstream collector and the host.
 */
package fleet.ai.frontend.auth.enterprise

import fleet.common.topology.Host

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class TbeSettingsProviderEntityRunUpdaterMappedFlow(
  private val upstream: Flow<Any?>,
  private val localHost: Host,
) : Flow<TbeSettings> {

  override suspend fun collect(collector: FlowCollector<TbeSettings>) {
    upstream.collect(TbeSettingsProviderEntityRunUpdaterMappedCollector(collector, localHost))
  }
}
