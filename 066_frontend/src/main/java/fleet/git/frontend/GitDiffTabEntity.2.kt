package fleet.git.frontend

import fleet.api.FileAddress
import fleet.diff.frontend.newExpandedMap
import fleet.frontend.layout.LayoutEntity
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.WindowEntity
import fleet.frontend.navigation.navigate
import fleet.frontend.navigation.viewType
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope

suspend fun showDiffView(
  window: WindowEntity,
  itemsToExpand: List<FileAddress>,
  preview: Boolean,
  source: LayoutEntity?,
) {
  // A preview tab reuses the current group, while a pinned tab opens in a new group.
  navigate(gitChangesDiffTabViewType, GitChangesDiffTabLocation(Expand.Items(itemsToExpand)), ShowOpts(preferPreviewTab = preview, openInSplit = !preview, source = source, window = window))
}

/**
 * Builds the tab entity inside one change, so the expanded map is set before anyone can read it.
 */
suspend fun createGitDiffTab(expand: Expand): GitDiffTabEntity {
  return change {
    GitDiffTabEntity.new {
      // Items seeds the map from a list of files, while State restores a saved expansion state.
      it[GitDiffTabEntity.expandedMapAttr] = when (expand) {
        is Expand.Items -> newExpandedMap(expand.items)
        is Expand.State -> newExpandedMap(expand.state)
      }
    }
  }
}

fun ContributionScope.registerGitDiffTabViewType(pluginScope: PluginScope) {
  viewType(gitChangesDiffTabViewType, GitChangesDiffTabLocation.serializer()) {
    Open(GitDiffTabEntityRegisterGitDiffTabViewTypeClosure1x1(this, pluginScope))
  }
}
