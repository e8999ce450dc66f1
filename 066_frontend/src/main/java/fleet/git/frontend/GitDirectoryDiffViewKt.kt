/*
 * Shows a directory diff tab. The revision's changes become commit files; with none, a dimmed
 * placeholder naming the directory appears, otherwise a changes tree rooted at the repository
 * worktree is shown. Opening items from the tree starts a saga that navigates to a revision diff
 * tab for those files, with preview deciding focus.
 */
package fleet.git.frontend

import androidx.compose.foundation.background
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.api.getName
import fleet.compose.theme.getTheme
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.text.ElnoviaParagraphStyle
import fleet.diff.frontend.changesTreeView
import fleet.frontend.layout.ShowOpts
import fleet.frontend.navigation.navigate
import fleet.frontend.navigation.viewEntity
import fleet.frontend.ui.layout.defaultPlaceholderAlignment
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga

import elnovia.ElnoviaContext
import elnovia.ui.withModifier

@Composable
fun ElnoviaContext.gitDirectoryDiffView(pluginScope: PluginScope, tab: GitDirectoryDiffTabEntity, changes: GitRevisionChanges) {
  val files = changes.changes.map(::GitCommitFile)
  // With no changes, no tree builder or model is created.
  if (files.isEmpty()) {
    emptyStateView(tab)
  }
  else {
    val gitCommitChangesTreeBuilder = GitCommitChangesTreeBuilder()
      val worktree = tab.repository.worktree
    
    val root = gitCommitChangesTreeBuilder.build(worktree, files, true, startPadding = 12.dp)
    
    val model = commitFilesModel(tab, root) { window, items, preview ->
      pluginScope.saga(tab) {
        val shouldPreview = preview
        // A preview open leaves focus where it is, while a normal open moves focus to the new tab.
        val opts = ShowOpts(
          preferPreviewTab = preview,
          focus = !shouldPreview,
          source = viewEntity(tab),
          window = window
        )
        // mapNotNull drops items without a fileAddress, so only addressed files are expanded.
        navigate(gitRevisionDiffTabViewType, GitRevisionDiffTabLocaion("Diff", tab.tooltip, statusBar = null, directory = tab.directory, target = tab.target, expand = Expand.Items(items.mapNotNull { it.fileAddress })), opts)
      }
    }
    // propagateMinConstraints passes the Box's full-size minimum to the tree so it fills the tab.
    Box(Modifier.focusGroup().fillMaxSize(), propagateMinConstraints = true) {
      changesTreeView(model, actions = listOf())
    }
  }
}

@Composable
private fun ElnoviaContext.emptyStateView(tab: GitDirectoryDiffTabEntity) {
  withModifier(modifier = Modifier.background(getTheme().get(ThemeKeys.toolBackground))) {
    defaultPlaceholderAlignment {
      UiText("No files with differences found in " + tab.directory.getName(), color = getTheme().get(ThemeKeys.textDimmed), style = ElnoviaParagraphStyle.multiline)
    }
  }
}
