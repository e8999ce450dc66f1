/*
 * Callback that, when invoked, launches a coroutine in the plugin scope that deletes the named
 * configuration for the given project root.
 */
package fleet.mercury.frontend.execution

import fleet.api.ProjectRootId
import fleet.common.topology.all
import fleet.kernel.plugins.PluginScope
import fleet.mercury.protocol.MercuryRunApi
import fleet.util.singleOrNullOrThrow
import kotlinx.coroutines.launch

internal class MercuryRunTaskSyncSyncDocumentBasedRunConfigurationsClosure4x1x1(
  private val pluginScope: PluginScope,
  private val id: ProjectRootId,
  private val configurationName: String,
) : () -> Unit {
  override fun invoke() {
    pluginScope.launch {
      // With no MercuryRunApi service, the null-safe chain skips the deletion.
      all(MercuryRunApi).singleOrNullOrThrow()?.api?.deleteConfiguration(id, configurationName)
    }
  }
}
