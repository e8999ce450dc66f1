/*
 * Takes matches pairing detected Java runtimes with the JDK finder services, converts the runtimes
 * into toolchain descriptions on the host file system, and sends them to a producer channel.
 */
package fleet.java.workspace

import fleet.common.topology.Host
import fleet.common.topology.Service
import fleet.java.common.JavaRuntime
import fleet.java.common.toToolchainDescriptions
import fleet.java.protocol.FleetJdkFinderApi
import fleet.kernel.rete.Match
import fleet.kernel.rete.withMatch
import fleet.toolchain.protocol.ToolchainDescription
import kotlinx.coroutines.channels.ProducerScope

internal class JavaToolchainJavaToolchainClosure1x1x2(
  private val producer: ProducerScope<List<ToolchainDescription>>,
  private val host: Host,
) : suspend (Match<Pair<List<JavaRuntime>, Set<Service<FleetJdkFinderApi>>>>) -> Unit {
  override suspend fun invoke(match: Match<Pair<List<JavaRuntime>, Set<Service<FleetJdkFinderApi>>>>) {
    withMatch(match) { pair ->
      val (jdkPaths) = pair
      producer.send(jdkPaths.toToolchainDescriptions(host.fs))
    }
  }
}
