package fleet.workspace.python.toolchain

import fleet.common.fs.SharedProjectRootEntity
import fleet.common.topology.Host

/**
 * Looks up the host that owns the project root.
 */
internal class PipenvDiscoverPipenvEnvironmentHostClosure4x1(
  private val projectRoot: SharedProjectRootEntity,
) : () -> Host? {
  override operator fun invoke(): Host? {
    // Pipenv must run on the machine holding the project, so the host comes from the root's own
    // host id.
    return Host.lookup(projectRoot.fileAddress.hostId)
  }
}
