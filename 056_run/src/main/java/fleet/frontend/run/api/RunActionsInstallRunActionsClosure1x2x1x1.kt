/*
 * Stops a run node by starting a saga in the contributor scope that sets the node's status to
 * STOPPED inside a shared change.
 */
package fleet.frontend.run.api

import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.RunNodeStatus
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.change
import fleet.kernel.saga
import fleet.kernel.shared
import elnovia.model.PerformScope

internal class RunActionsInstallRunActionsClosure1x2x1x1(
  private val contributionScope: ContributionScope,
  private val runNodeEntity: RunNodeEntity,
) : (PerformScope) -> Unit {
  override fun invoke(performScope: PerformScope) {
    contributionScope.contributorScope.saga(runNodeEntity) {
      // A terminal status is never overwritten with STOPPED.
      if (!runNodeEntity.status.terminal) {
        change {
          shared {
            runNodeEntity.status = RunNodeStatus.STOPPED
          }
        }
      }
    }
  }
}
