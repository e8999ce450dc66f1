/*
 * A flow that turns each upstream match into one list of toolchain descriptions. For every name in
 * actualNames it gathers candidate executables from four places: the PATH, common system
 * locations, the yarn global bin directory (yarn kind only), and the directory next to the matched
 * Node toolchain. The combined list is deduplicated by parent directory, and each entry gets the
 * given name and this host.
 */
package fleet.plugins.javacript.workspace

import fleet.api.FileAddress
import fleet.api.exists
import fleet.common.topology.Host
import fleet.kernel.rete.Match
import fleet.plugins.javascript.common.node.YARN_TOOLCHAIN_KIND
import fleet.plugins.javascript.common.node.detectCommonSystemExecutables
import fleet.plugins.javascript.common.node.resolveExecutableRelativeToNode
import fleet.plugins.javascript.common.node.resolvePathExecutables
import fleet.toolchain.protocol.ToolchainDescription
import fleet.toolchain.protocol.ToolchainKind
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.toList

class JavaScriptToolchainPackageToolchainInvokeSuspendInlinedMapClosure1x1(
  private val upstream: Flow<Match<*>>,
  private val actualNames: Set<String>,
  private val kind: ToolchainKind,
  private val host: Host,
  private val windowsAppDir: String,
  private val name: String,
) : Flow<List<ToolchainDescription>> {
  override suspend fun collect(collector: FlowCollector<List<ToolchainDescription>>) {
    // Each upstream match yields exactly one emitted list, which may be empty.
    return upstream.collect { m ->
      val pathExecutables = actualNames.flatMap { executableName ->
        resolvePathExecutables(host, executableName).toList()
      }

      val executablesByPkgJson = actualNames.flatMap { executableName ->
        detectCommonSystemExecutables(host, executableName, dirOnWindows = windowsAppDir).toList()
      }

      // yarn global binaries installed under ~/.yarn/bin
      val yarnToolchains = if (kind == YARN_TOOLCHAIN_KIND) run {
        // A missing home directory or a file that does not exist adds nothing for that executable
        // name.
        actualNames.flatMap { executableName ->
          host.fs.userHome?.path?.resolveChild(".yarn/bin/$executableName")
          ?.takeIf { host.fs.fs.exists(it) }
          .run { listOfNotNull(this) }
        }
      }
      else {
        emptyList()
      }

      val sameDirectory = actualNames.mapNotNull{ executableName->
        (m.value as ToolchainDescription?)?.run {
          host.fs.fs.resolveExecutableRelativeToNode(this, executableName)
        }
      }

      // The order here matters because distinctBy keeps the first entry per directory, so PATH
      // hits take precedence over same-directory, yarn and system hits.
      val allToolchains = pathExecutables + sameDirectory + yarnToolchains + executablesByPkgJson
      collector.emit(
        allToolchains.distinctBy { it.parent() }.map {
          ToolchainDescription(
            FileAddress(
              host.hostId,
              it
            ), this.name)
        })

    }
  }
}
