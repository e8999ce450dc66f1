/*
 * Turns each upstream value, taken as a match over the JDK finder services, into the Java
 * toolchains found from the environment and forwards them to the wrapped collector. The
 * fleet.java.home property wins over the host's JAVA_HOME, and either must exist on the host file
 * system.
 */
package fleet.java.workspace

import fleet.api.getEnvironment
import fleet.common.topology.Host
import fleet.common.topology.Service
import fleet.java.common.JavaRuntime
import fleet.java.common.toToolchainDescriptions
import fleet.java.protocol.FleetJdkFinderApi
import fleet.kernel.rete.Match
import fleet.kernel.rete.getOrNull
import fleet.kernel.rete.withMatch
import fleet.preferences.fleetProperty
import fleet.toolchain.protocol.ToolchainDescription
import kotlinx.coroutines.flow.FlowCollector

class FindJavaToolchainFromEnvironmentCollector<T>(
  private val collector: FlowCollector<List<ToolchainDescription>>,
  private val host: Host,
) : FlowCollector<T> {
  override suspend fun emit(value: T) {
    val toolchain = withMatch(value as Match<Set<Service<FleetJdkFinderApi>>>) { _ ->
      // The `fleet.java.home` property takes precedence over the JAVA_HOME environment variable
      val jdkHome = fleetProperty("fleet.java.home")?.toExistingPathOn(host.fs, "`fleet.java.home` system property")
        ?: host.exec.getEnvironment()["JAVA_HOME"]?.toExistingPathOn(host.fs, "JAVA_HOME")
        ?: return@withMatch emptyList()

      val detected = listOf(JavaRuntime(jdkHome.path.joinToString(), "JAVA_HOME"))
      detected.toToolchainDescriptions(host.fs) ?: emptyList()
    }.getOrNull()
    // If getOrNull yields null, an empty list is still emitted, so every upstream value produces
    // one downstream emission.
    collector.emit(toolchain ?: emptyList())
  }
}
