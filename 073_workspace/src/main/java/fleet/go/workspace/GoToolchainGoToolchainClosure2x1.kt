package fleet.go.workspace

import fleet.common.fs.SharedProjectRootEntity
import fleet.common.fs.withProjectRootSingleton
import fleet.go.protocol.FleetGoApi
import fleet.toolchain.protocol.ToolchainDescription
import kotlinx.coroutines.channels.ProducerScope

// Runs the toolchain scan for the project root once, sending its results into the flow's channel.
internal class GoToolchainGoToolchainClosure2x1(
  private val projectRoot: SharedProjectRootEntity,
) : suspend (ProducerScope<List<ToolchainDescription>>) -> Unit {
  /**
   * The producer scope is handed on to the inner closure, so results from the project-root
   * singleton are sent straight into this flow's channel.
   */
  override suspend fun invoke(producerScope: ProducerScope<List<ToolchainDescription>>) {
    // The work is keyed by FleetGoApi and the project root, so it runs once per root.
    withProjectRootSingleton(FleetGoApi, projectRoot, GoToolchainGoToolchainClosure2x1x1(projectRoot, producerScope))
  }
}
