/*
 * Handles each file system event by looking up the jenv-provided toolchain for the project root on
 * the host and sending the result downstream.
 */
package fleet.java.workspace

import fleet.api.FsEvent
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.topology.Host
import fleet.toolchain.protocol.ToolchainDescription
import kotlinx.coroutines.channels.ProducerScope

internal class JavaToolchainJenvToolchainsClosure1x2x1x1x2(
  private val scope: ProducerScope<List<ToolchainDescription>>,
  private val projectRoot: SharedProjectRootEntity,
  private val host: Host,
) : suspend (FsEvent) -> Unit {
  /**
   * The event's content is unused, so every event forces a fresh lookup.
   */
  override suspend fun invoke(event: FsEvent) {
    val toolchainToSend = findToolchainProvidedByJenv(projectRoot.fileAddress.path, host)
    // A null lookup result becomes an empty list, otherwise a one-element list.
    scope.send(listOfNotNull(toolchainToSend))
  }
}
