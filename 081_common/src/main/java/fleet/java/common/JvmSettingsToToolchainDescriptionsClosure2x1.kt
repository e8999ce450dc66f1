package fleet.java.common

import fleet.common.topology.Service
import fleet.java.protocol.FleetJdkFinderApi
import fleet.java.protocol.JavaHomeAndName
import fleet.toolchain.protocol.ToolchainDescription
import kotlinx.coroutines.CoroutineScope

// Asks the JDK finder service to turn the given java homes into toolchain descriptions.
internal class JvmSettingsToToolchainDescriptionsClosure2x1(
  private val fleetJdkFinder: Service<FleetJdkFinderApi>,
  private val javaHomes: List<JavaHomeAndName>,
) : suspend (CoroutineScope) -> List<ToolchainDescription> {
  /**
   * The coroutine scope argument is unused; the result is whatever the finder returns for these
   * homes, with no local filtering or renaming.
   */
  override suspend fun invoke(p1: CoroutineScope): List<ToolchainDescription> =
    fleetJdkFinder.api.javaHomesToRuntimes(javaHomes)
}
