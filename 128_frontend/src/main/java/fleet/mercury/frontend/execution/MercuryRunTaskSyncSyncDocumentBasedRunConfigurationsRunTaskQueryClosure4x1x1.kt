/*
 * Deferred query that parses the captured document-based run config into a RunTask.
 */
package fleet.mercury.frontend.execution

import fleet.common.run.api.DocumentBasedRunConfigEntity
import fleet.frontend.run.api.parseRunTask
import fleet.protocol.run.RunTask

internal class MercuryRunTaskSyncSyncDocumentBasedRunConfigurationsRunTaskQueryClosure4x1x1(private val runConfig: DocumentBasedRunConfigEntity) : () -> RunTask {
  override fun invoke(): RunTask {
    // Parsing reruns on every invocation; nothing is cached.
    return runConfig.parseRunTask()
  }
}
