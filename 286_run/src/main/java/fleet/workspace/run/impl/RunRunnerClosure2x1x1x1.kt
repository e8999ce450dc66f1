/*
 * Prepares a run request in three steps. It saves all workspace documents, then may record the run
 * configuration as recent. Finally it returns the configuration, which may be null, paired with
 * the task.
 */
package fleet.workspace.run.impl

import fleet.common.DocumentService
import fleet.common.run.api.RunConfigEntity
import fleet.common.run.api.RunTaskRequestEntity
import fleet.kernel.tryWithEntities
import fleet.protocol.run.RunTask
import kotlinx.coroutines.CoroutineScope

internal class RunRunnerClosure2x1x1x1(
  private val runTaskRequestEntity: RunTaskRequestEntity,
) : suspend (CoroutineScope) -> Pair<RunConfigEntity?, RunTask> {
  override suspend fun invoke(scope: CoroutineScope): Pair<RunConfigEntity?, RunTask> {
    DocumentService.workspaceDocumentService().autoSaveAll()

    val config = runTaskRequestEntity.runConfigEntity
    val runTask = runTaskRequestEntity.runTask

    // side-effects:
    if (config != null && runTaskRequestEntity.addToRecent == true) {
      tryWithEntities(config) {
        addToRecentRunConfigs(config, runTask)
      }
    }

    return config to runTask
  }
}
