/*
 * Implements a suspend function from a coroutine scope to a list of toolchain descriptions, built
 * from the JDK finder service and the Java homes given at construction.
 */
package fleet.java.common

import fleet.common.topology.Service
import fleet.java.protocol.FleetJdkFinderApi
import fleet.java.protocol.JavaHomeAndName
import fleet.kernel.withEntities
import fleet.toolchain.protocol.ToolchainDescription
import kotlinx.coroutines.CoroutineScope

internal class JvmSettingsToToolchainDescriptionsClosure2(
  private val fleetJdkFinder: Service<FleetJdkFinderApi>,
  private val javaHomes: List<JavaHomeAndName>
) : suspend (CoroutineScope) -> List<ToolchainDescription> {
  // Runs the lookup bound to the JDK finder's provider entity.
  override suspend fun invoke(scope: CoroutineScope): List<ToolchainDescription> {
    // The scope argument goes unused, and both captured values pass unchanged to the inner
    // closure.
    return withEntities(fleetJdkFinder.provider, JvmSettingsToToolchainDescriptionsClosure2x1(fleetJdkFinder, javaHomes))
  }
}
