/*
 * Runs for one document-based run configuration inside a coroutine scope. It first registers a
 * disposal callback tied to the plugin scope, then combines that configuration's run-task query
 * with every Xcode workspace entity and collects the result.
 */
package fleet.mercury.frontend.execution

import fleet.api.ProjectRootId
import fleet.common.run.api.DocumentBasedRunConfigEntity
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.onDispose
import fleet.kernel.rete.collect
import fleet.kernel.rete.each
import fleet.kernel.rete.product
import fleet.kernel.rete.query
import fleet.mercury.common.entities.XcodeWorkspaceEntity
import kotlinx.coroutines.CoroutineScope

internal class MercuryRunTaskSyncSyncDocumentBasedRunConfigurationsClosure4x1(
  private val runConfig: DocumentBasedRunConfigEntity,
  private val pluginScope: PluginScope,
  private val id: ProjectRootId,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // The name is read before registering so that the disposal callback is given a plain string
    // rather than the entity itself.
    val configurationName = runConfig.name
    runConfig.onDispose(pluginScope, MercuryRunTaskSyncSyncDocumentBasedRunConfigurationsClosure4x1x1(pluginScope, id, configurationName))

    val runTaskQuery = query(MercuryRunTaskSyncSyncDocumentBasedRunConfigurationsRunTaskQueryClosure4x1x1(runConfig))
    val workspaceQuery = each(XcodeWorkspaceEntity)
    // Each pairing of a run-task match with an Xcode workspace entity is passed to the collector,
    // which also receives the project root id.
    product(runTaskQuery, workspaceQuery)
      .collect(MercuryRunTaskSyncSyncDocumentBasedRunConfigurationsClosure4x1x2(id))
  }
}
