/*
 * Reports whether a file named Podfile exists anywhere under the project root, by walking the host
 * file system from the root path and stopping at the first match.
 */
package fleet.mercury.workspace.kdoctor

import fleet.api.FileType
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.topology.Host
import fleet.mercury.workspace.utils.walk
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.firstOrNull

internal class EnvironmentChecksCheckProjectEnvironmentHasCocoaPodsClosure1x1x1x1(
  private val root: SharedProjectRootEntity,
  private val host: Host,
) : suspend (CoroutineScope) -> Boolean {
  override suspend fun invoke(scope: CoroutineScope): Boolean {
    val rootDir = root.fileAddress.path
    val fs = host.fs.fs
    // firstOrNull stops collecting the walk at the first match, and the type check means a
    // directory named Podfile does not count.
    val podFile = fs.walk(rootDir).firstOrNull { (protocolPath, fileType) ->
      fileType != FileType.Directory && protocolPath.name == "Podfile"
    }

    return podFile != null
  }
}
