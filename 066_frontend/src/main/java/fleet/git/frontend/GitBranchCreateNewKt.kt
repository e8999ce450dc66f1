/*
 * Shows the repositories of a goto panel as a searchable list and opens the new-branch step for
 * the one the user picks. When the result is empty, a hint label replaces the list. Otherwise each
 * repository becomes a cell with its highlighted name and parent path. Choosing a cell saves the
 * repository in the open panel's action context and runs the goto panel action with it. Two
 * provider IDs follow, named by plain strings.
 */
package fleet.git.frontend

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import fleet.api.getName
import fleet.compose.theme.components.Trim
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.buildStringWithMatcher
import fleet.compose.theme.keys.TextStyleKeys
import fleet.frontend.actions.getWindowEntity
import fleet.frontend.layout.layout
import fleet.frontend.layout.shownDialogs
import fleet.frontend.ui.gotoPanel.GotoPanel
import fleet.frontend.ui.gotoPanel.GotoProviderFactory
import fleet.frontend.ui.gotoPanel.gotoPanelDialogKey
import fleet.frontend.ui.gotoPanel.gotoPanelHintLabel
import fleet.frontend.ui.gotoPanel.gotoPanelListCell
import fleet.frontend.ui.gotoPanel.performGotoPanelAction
import fleet.kernel.plugins.PluginScope
import elnovia.OptOutFromScopes
import elnovia.model.ActionContext
import elnovia.model.Propagate
import elnovia.scope
import elnovia.ui.components.FocusTargetScope
import elnovia.ui.components.list.ListItem
import elnovia.ui.components.list.ListViewOptions
import elnovia.ui.components.list.defaultListState
import elnovia.ui.components.list.InnerList
import elnovia.ui.components.list.listModel
import elnovia.ui.core.boundary

@OptOutFromScopes
@Composable
internal fun FocusTargetScope.repoList(pluginScope: PluginScope, repos: RepoResult) {
  boundary {
    // An empty result shows only the hint, so no list state or items are created.
    if (repos.repos.isEmpty()) {
      gotoPanelHintLabel("No actions found")
    } else {
      val matcher = repos.matcher
      val query = repos.query
      // the list state is keyed by the query, so it is reset whenever the query changes
      val state = scope(query) {
        defaultListState()
      }
      // Each item is keyed by the repository's worktree, and its value holds the whole entity,
      // which is what selection hands back.
      val items = repos.repos.map { rpo: RepositoryEntity ->
        ListItem<RepositoryEntity>(
          rpo.worktree,
          value = rpo,
          itemContent = { opts ->
            gotoPanelListCell(opts) {
              // The matcher highlights the query's matched characters in the name, and middle
              // trimming keeps both ends of a long name visible.
              UiText(
                text = buildStringWithMatcher(text = rpo.worktree.getName(), matcher = matcher.toMatcher(), normalColor = it.text),
                style = TextStyleKeys.Default,
                trim = Trim.Middle,
              )
              // The second line joins the worktree's parent path; a worktree with no parent shows
              // an empty string.
              UiText(
                text = rpo.worktree.path.parent()?.joinToString() ?: "",
                color = it.secondaryText
              )
            }
          },
        )
      }
      // Only the first selected repository is used, and returning Propagate.STOP keeps the
      // selection event from going any further.
      InnerList(model = listModel(source = items, state = state, listOptions = ListViewOptions(linearNavigationMessage = true, fillMaxWidth = false, listPadding = PaddingValues(vertical = 4.dp)),
                                  onSelected = { data: List<RepositoryEntity> ->
                                    val window = getWindowEntity(actionContext)
                                    pluginScope.changeAsync {
                                      // The first goto panel dialog shown in this window's layout
                                      // is looked up; with none shown, the panel is null and no
                                      // context is written.
                                      val panelEntity = shownDialogs(gotoPanelDialogKey, window.layout()).firstOrNull()
                                      // The panel's existing action context is extended, or a new
                                      // one is made, so later steps in the same panel can read the
                                      // chosen repository.
                                      val panel = panelEntity?.userEntity as GotoPanel?
                                      if (panel != null) {
                                        set(panel, GotoPanel.actionContextAttr, (panel.actionContext ?: ActionContext()).put(
                                          GitDataKeys.repositoryEntityKey,
                                          data.first()))
                                      }
                                    }
                                    performGotoPanelAction(listOf(gitNewBranchFactoryID), pluginScope, actionContext.put(GitDataKeys.repositoryEntityKey, data.first()))
                                    Propagate.STOP
                                  }), handleLinearNavigationEvents = true)
    }
  }
}
/**
 * Both IDs name goto providers by string.
 */
val GitNewBranchFactoryID: GotoProviderFactory.ID = GotoProviderFactory.ID("new-branch")
val GitSelectRepoFactoryID: GotoProviderFactory.ID = GotoProviderFactory.ID("git-selected-repo")
