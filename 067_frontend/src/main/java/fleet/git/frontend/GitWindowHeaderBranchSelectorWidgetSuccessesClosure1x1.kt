/*
 * Maps each repository to a DiscoveredRepository tied to the same plugin scope and ignores the
 * context; an empty set yields an empty list.
 */
package fleet.git.frontend

import fleet.kernel.plugins.PluginScope

import elnovia.ElnoviaContext

internal class GitWindowHeaderBranchSelectorWidgetSuccessesClosure1x1(
  private val repositories: Set<RepositoryEntity>,
  private val pluginScope: PluginScope
) : (ElnoviaContext) -> List<DiscoveryResult.DiscoveredRepository> {
  override fun invoke(context: ElnoviaContext): List<DiscoveryResult.DiscoveredRepository> =
    repositories.map { DiscoveryResult.DiscoveredRepository(pluginScope, it) }
}
