package fleet.mercury.frontend.execution

import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.worker
import fleet.protocol.run.TaskType

fun taskEnabledWorker(contributionScope: ContributionScope, taskType: TaskType) {
  contributionScope.worker(MercuryRunTaskEnablerTaskEnabledWorkerClosure(taskType))
}
