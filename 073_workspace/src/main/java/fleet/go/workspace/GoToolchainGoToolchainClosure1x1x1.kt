/*
 * Converts Go roots into toolchain descriptions for one host and sends them on a producer channel.
 * The host's Go service is the FleetGoApi service whose endpoint's running host id equals this
 * host's id.
 */
package fleet.go.workspace

import fleet.common.topology.Host
import fleet.common.topology.all
import fleet.go.common.GoRoot
import fleet.go.common.toRuntimeDescription
import fleet.go.protocol.FleetGoApi
import fleet.kernel.waitForNotNull
import fleet.toolchain.protocol.ToolchainDescription
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.ProducerScope

// Sends the Go roots' descriptions without the host's Go service first, then again once that service is available
internal class GoToolchainGoToolchainClosure1x1x1(
  private val producer: ProducerScope<List<ToolchainDescription>>,
  private val host: Host,
) : suspend (CoroutineScope, List<GoRoot>) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, goroots: List<GoRoot>) {
    // When a matching service already exists, this early send is skipped, so only the send with
    // the service happens.
    if (all(FleetGoApi).none { it.provider.endpoint.runningOnHostId == host.hostId }) {
      // Roots whose description comes back null are dropped here and in the later send.
      producer.send(goroots.mapNotNull { it.toRuntimeDescription(host.fs, null) })
    }
    // Suspends until a matching service appears, then sends the full list again with its API.
    val goServiceOnHost = waitForNotNull { all(FleetGoApi).firstOrNull { it.provider.endpoint.runningOnHostId == host.hostId } }
    producer.send(goroots.mapNotNull { it.toRuntimeDescription(host.fs, goServiceOnHost.api) })
  }
}
