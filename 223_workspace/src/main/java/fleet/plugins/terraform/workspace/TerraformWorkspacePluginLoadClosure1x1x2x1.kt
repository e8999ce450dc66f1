package fleet.plugins.terraform.workspace

import fleet.api.ProjectRoot
import fleet.api.ProtocolPath
import fleet.common.topology.Host
import fleet.kernel.plugins.PluginScope

/**
 * The terraform-ls binary for the host, installed or updated first if needed; the project roots do not
 * matter.
 */
internal class TerraformWorkspacePluginLoadClosure1x1x2x1(private val pluginScope: PluginScope) : suspend (Host, List<ProjectRoot>) -> ProtocolPath? {
  override suspend fun invoke(host: Host, roots: List<ProjectRoot>): ProtocolPath? {
    return TerraformLs.findExecutable(host, pluginScope)
  }
}
