/*
 * Asks a backend JDK finder service for the JDK paths under a project root and returns them in the
 * reverse of JavaRuntimeComparator's order. The coroutine scope argument is not used.
 */
package fleet.java.workspace

import fleet.common.fs.SharedProjectRootEntity
import fleet.common.topology.Service
import fleet.java.protocol.FleetJdkFinderApi
import fleet.toolchain.protocol.ToolchainDescription
import kotlinx.coroutines.CoroutineScope

internal class JavaToolchainDetectJavaToolchainsFromBackendClosure2x1(
  private val fleetJdkFinder: Service<FleetJdkFinderApi>,
  private val projectRoot: SharedProjectRootEntity,
) : suspend (CoroutineScope) -> List<ToolchainDescription> {
  override suspend fun invoke(scope: CoroutineScope): List<ToolchainDescription> {
    return fleetJdkFinder.api.detectJdkPaths(projectRoot.fileAddress).sortedWith(JavaRuntimeComparator.reversed())
  }
}
