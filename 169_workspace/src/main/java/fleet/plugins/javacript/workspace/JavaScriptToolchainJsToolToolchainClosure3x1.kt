/*
 * Binding condition that holds only when a project root exists and the reformat tool reports
 * itself configurable at that root's file address; the host id is ignored.
 */
package fleet.plugins.javacript.workspace

import fleet.api.HostId
import fleet.common.code.formatter.ExternalReformatTool
import fleet.common.code.formatter.isConfigurable
import fleet.common.fs.SharedProjectRootEntity

internal class JavaScriptToolchainJsToolToolchainClosure3x1(
  private val tool: ExternalReformatTool,
) : (SharedProjectRootEntity?, HostId) -> Boolean {
  override fun invoke(projectRootEntity: SharedProjectRootEntity?, hostId: HostId): Boolean =
    projectRootEntity?.let { tool.isConfigurable(it.fileAddress) } == true
}
