/*
 * Presents a Stop action with a stop icon. When the action is evaluated, it stops a run node if
 * one is found in the unique context or else in the tab. If neither yields a node, it falls back
 * to the most recent run configuration, but only while one of that configuration's nodes is
 * running. The stop work itself is done by separate closure classes, one given the node and one
 * given the configuration.
 */
package fleet.frontend.run.api

import com.jetbrains.rhizomedb.takeIfExists
import fleet.common.run.api.RunNodeStatus
import fleet.frontend.icons.IconKeys
import fleet.frontend.run.impl.config.recentRunConfigs
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.saga
import elnovia.model.ActionBuilder
import elnovia.model.Presenter

internal class RunActionsInstallRunActionsClosure1x2(private val contributionScope: ContributionScope) : (ActionBuilder) -> Presenter {
  override fun invoke(action: ActionBuilder): Presenter {
    action.setDefaultIcon(IconKeys.stop)
    val runNodeEntityReq = action.optional(runNodeFromUniqueContext)
    val contextRunNodeEntity = action.optional(runNodeFromTab)
    return action.dynamic {
      // takeIfExists discards references to entities no longer in the database, so a deleted
      // unique-context node gives way to the tab's node.
      val runNodeEntity = getValue(runNodeEntityReq)?.takeIfExists() ?: getValue(contextRunNodeEntity)?.takeIfExists()
      if (runNodeEntity != null) {
        // A node whose status is already terminal gets neither a name nor a callback.
        if (!runNodeEntity.status.terminal) {
          this.setName("Stop '${runNodeEntity.title}'")
          callback(RunActionsInstallRunActionsClosure1x2x1x1(contributionScope, runNodeEntity))
        }
      }
      else {
        // No node in focus: fall back to the most recent run configuration
        val runConfigEntity = recentRunConfigs().firstOrNull()
        if (runConfigEntity != null) {
          if (runConfigEntity.nodes.any { it.status == RunNodeStatus.RUNNING }) {
            this.setName("Stop '${runConfigEntity.name}'")
            callback {
              saga(contributionScope.contributorScope, runConfigEntity) {
                // Status is checked again inside the saga because the nodes may have stopped
                // between presentation and invocation; the change is applied only if one is still
                // running.
                if (runConfigEntity.nodes.any { it.status == RunNodeStatus.RUNNING }) {
                  change(RunActionsInstallRunActionsClosure1x2x1x3x1x2(runConfigEntity))
                }
              }
            }
          }
        }
      }
    }
  }
}
