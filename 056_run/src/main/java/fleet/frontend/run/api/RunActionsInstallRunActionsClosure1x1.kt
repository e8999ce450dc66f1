/*
 * Sets up the rerun action. It sets the restart icon once, then on each dynamic update resolves
 * the run config and node from the lookup scope, names the action after them and wires its
 * callback to stop and rerun.
 */
package fleet.frontend.run.api

import fleet.common.run.api.RunConfigEntity
import fleet.common.run.api.RunNodeEntity
import fleet.frontend.icons.IconKeys
import fleet.frontend.run.impl.config.recentRunConfigs
import fleet.kernel.plugins.ContributionScope
import elnovia.model.ActionBuilder
import elnovia.model.LookupScope
import elnovia.model.Presenter

internal class RunActionsInstallRunActionsClosure1x1(
  private val contributionScope: ContributionScope,
) : (ActionBuilder, (LookupScope) -> Pair<RunConfigEntity?, RunNodeEntity?>) -> Presenter {
  override fun invoke(
    runAction: ActionBuilder,
    getRunConfig: (LookupScope) -> Pair<RunConfigEntity?, RunNodeEntity?>,
  ): Presenter {
    runAction.setDefaultIcon(IconKeys.restart)
    return runAction.dynamic {
      // The node may be null, and then the name falls back to the config's name.
      val (config, node: RunNodeEntity?) = getRunConfig(this)
      // Without an explicit config, fall back to the most recent one
      val config1 = config ?: recentRunConfigs().firstOrNull() ?: return@dynamic
      setName("""Rerun '${(node?.title ?: config1.name)}'""")
      // The rerun is launched in the contributor scope, not the lookup scope of the dynamic block.
      callback { stopAndRerunAsync(contributionScope.contributorScope, node, config1) }
    }
  }
}
