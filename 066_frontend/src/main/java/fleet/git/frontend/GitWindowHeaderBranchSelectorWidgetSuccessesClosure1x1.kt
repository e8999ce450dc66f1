/*
 * Turns each repository entity into a DiscoveredRepository paired with the plugin scope, giving
 * one entry per element. The order follows the set's iteration order, and the context argument is
 * ignored.
 */
package fleet.git.frontend

import fleet.kernel.plugins.PluginScope

import elnovia.ElnoviaContext

@Suppress("unused", "NON_APPLICABLE_CALL_FOR_BUILDER_INFERENCE", "RedundantExplicitType")
internal class GitWindowHeaderBranchSelectorWidgetSuccessesClosure1x1(
  val repositories: Set<RepositoryEntity>,
  val pluginScope: PluginScope,
) : (ElnoviaContext) -> List<DiscoveryResult.DiscoveredRepository> {
  override fun invoke(ncx: ElnoviaContext): List<DiscoveryResult.DiscoveredRepository> {
    val scope: PluginScope = pluginScope
    // An empty set gives an empty list.
    return repositories.map<RepositoryEntity, DiscoveryResult.DiscoveredRepository>(
      transform = { repository ->
        val myself: DiscoveryResult.DiscoveredRepository =
          DiscoveryResult.DiscoveredRepository(scope, repository)
        myself
      }
    )
  }
}
