/*
 * Turns a flow of rete matches into a flow of resolved toolchain description lists. The flow is
 * cold: each collect subscribes to upstream again and wraps the downstream collector in a
 * ResolvedToolchainCollector with the same filesystem, root, package paths, names and display
 * name. Each match therefore becomes one emitted list.
 */
package fleet.plugins.javacript.workspace

import fleet.common.fs.SharedProjectRootEntity
import fleet.common.topology.Filesystem
import fleet.kernel.rete.Match
import fleet.toolchain.protocol.ToolchainDescription

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class JavaScriptToolchainPackageToolchainInvokeSuspendInlinedMapClosure2x1(
  private val upstream: Flow<Match<*>>,
  private val filesystem: Filesystem,
  private val projectRoot: SharedProjectRootEntity,
  private val windowsPackagePath: String,
  private val packagePath: String,
  private val actualNames: Set<String>,
  private val name: String,
) : Flow<List<ToolchainDescription>> {

  override suspend fun collect(collector: FlowCollector<List<ToolchainDescription>>) {
    // Nothing is buffered; each upstream emission waits until its list has been emitted
    // downstream.
    upstream.collect(
      ResolvedToolchainCollector(
        collector = collector,
        filesystem = filesystem,
        projectRoot = projectRoot,
        windowsPackagePath = windowsPackagePath,
        packagePath = packagePath,
        actualNames = actualNames,
        name = name,
      )
    )
  }
}
