/*
 * Turns each rete match into a list of toolchain descriptions for executables found under the
 * project root. On each emit it picks the package path for the filesystem's OS and resolves one
 * executable from node_modules. It then resolves every name in actualNames relative to the Node
 * toolchain the match carries. The combined paths are de-duplicated and emitted downstream in that
 * order.
 */
package fleet.plugins.javacript.workspace

import fleet.api.FileAddress
import fleet.api.isWindows
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.topology.Filesystem
import fleet.kernel.rete.Match
import fleet.plugins.javascript.common.node.resolveExecutableFromNodeModules
import fleet.plugins.javascript.common.node.resolveExecutableRelativeToNode
import fleet.toolchain.protocol.ToolchainDescription

import kotlinx.coroutines.flow.FlowCollector

internal class ResolvedToolchainCollector(
  private val collector: FlowCollector<List<ToolchainDescription>>,
  private val filesystem: Filesystem,
  private val projectRoot: SharedProjectRootEntity,
  private val windowsPackagePath: String,
  private val packagePath: String,
  private val actualNames: Set<String>,
  private val name: String,
) : FlowCollector<Match<*>> {

  override suspend fun emit(value: Match<*>) {
    val fsApi = filesystem.fs
    val fileAddress = projectRoot.fileAddress
    // Windows filesystems search windowsPackagePath; every other OS uses packagePath.
    val searchPackagePath = if (filesystem.os.isWindows) windowsPackagePath else packagePath

    val nodeModulesExecutablePath = fsApi.resolveExecutableFromNodeModules(
      fileAddress,
      searchPackagePath,
    )

    val installedDirs = listOfNotNull(nodeModulesExecutablePath)

    val nodeModulesBinExecs = actualNames.mapNotNull { executableName ->
      val description = value.value as ToolchainDescription?
      description?.let {
        fsApi.resolveExecutableRelativeToNode(it, executableName)
      }
    }

    val allExecPaths = installedDirs + nodeModulesBinExecs

    // keep only the first executable found in each directory
    val toolchainDescriptions = allExecPaths.distinctBy { it.parent() }.map {
      // Each path is placed on the project root's host and labelled with the same name.
      ToolchainDescription(
        FileAddress(
          projectRoot.fileAddress.hostId,
          it
        ), name
      )
    }
    collector.emit(toolchainDescriptions)
  }
}
