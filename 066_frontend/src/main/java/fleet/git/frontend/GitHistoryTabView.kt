package fleet.git.frontend

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.text.Placeholder
import androidx.compose.ui.text.PlaceholderVerticalAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.exists
import fleet.common.fs.fsService
import fleet.compose.foundation.focusData
import fleet.compose.theme.components.GhostButton
import fleet.compose.theme.components.IndeterminateProgress
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.buildThemedAnnotatedString
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.text.ElnoviaParagraphStyle
import fleet.compose.theme.theme
import fleet.compose.theme.keys.ThemeKeys
import fleet.diff.frontend.changesTreeView
import fleet.frontend.icons.IconKeys
import fleet.frontend.layout.LayoutEntity
import fleet.frontend.layout.ShowOpts
import fleet.frontend.ui.db.durableState
import fleet.git.protocol.VcsCommitMeta
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import fleet.kernel.withEntities
import kotlinx.coroutines.channels.Channel
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.StateCell
import elnovia.read
import elnovia.remember
import elnovia.state
import elnovia.model.components.TextInputData
import elnovia.ui.components.FocusTargetScope
import elnovia.ui.components.defaultTextInputStyle
import elnovia.ui.components.errorTextInputStyle
import elnovia.ui.components.textInput
import elnovia.ui.components.list.listModel
import elnovia.ui.components.list.listView
import elnovia.ui.components.list.onListSelectionChange
import elnovia.ui.components.split.SplitDirection
import elnovia.ui.components.split.SplitState
import elnovia.ui.components.split.StretchPolicy
import elnovia.ui.components.textInputModel
import elnovia.ui.withModifier

/**
 * The history tab of a repository: the filters and the commits of [list] on the left, the commit
 * and the files changed by the selected commits on the right. The split sits at two thirds and is
 * kept per list.
 */
@Composable
internal fun ElnoviaContext.gitLogView(pluginScope: PluginScope, tab: GitHistoryTabEntity, list: GitCommitListEntity) {
  val model = GitHistoryTabViewGitLogViewModelClosure1x1(pluginScope, tab, list)(this)
  val selectedCommits = onListSelectionChange(model.commits).map { it.item }
  val commitsViewFocusRequester = remember { FocusRequester() }
  val splitState = durableState(list, "git-log-split-${list.eid}") { SplitState.fromPolicy(StretchPolicy.Ratio(0.66f)) }
  // The selected commits go to the focus data, for the actions on commits (checkout, revert, ...).
  withModifier(Modifier.fillMaxSize().focusData(GitHistoryTabViewGitLogViewClosure1x1(selectedCommits)),
               GitHistoryTabViewGitLogViewClosure1x2(SplitDirection.HORIZONTAL, splitState, pluginScope, list, tab, model,
                                                     commitsViewFocusRequester, selectedCommits))
}

/**
 * The commits of [list] as a list model. The commits are loaded a page at a time: the first page
 * when the list, its ref, the commit of its ref or one of its filters changes, the next one each
 * time the list scrolls to its end.
 */
@Composable
internal fun ElnoviaContext.gitLogModel(pluginScope: PluginScope, parent: LayoutEntity, list: GitCommitListEntity): CommitsModel {
  val fetchRequests = remember(list) { Channel<Unit>(Channel.CONFLATED) }
  val ref = list.refOrHead()
  LaunchedEffect(list, ref, ref.commit(), list.pathFilter, list.authorFilter, list.textFilter, list.commitHint) {
    withEntities(list, ref, body = GitHistoryTabViewGitLogModelClosure2x1(ref, fetchRequests, list))
  }
  return commitsModel(pluginScope, parent, list, logCommitViewOptions(), list.commitHint?.oid) { fetchRequests.trySend(Unit) }
}

/** The commits of the log are drawn as the local ones of the changes tab, and can be reset to. */
@Composable
private fun ElnoviaContext.logCommitViewOptions(): CommitViewOptions =
  CommitViewOptions(color = theme[ThemeKeys.gitBranchTagLocalBorder], resettable = true)

/**
 * The filter bar over the commits: the repository, then the branch, the path and the author to
 * show the commits of, and the text to search the commit messages for. The filters share the
 * width left by the repository selector, the narrow ones first.
 */
@Composable
internal fun ElnoviaContext.filtersView(pluginScope: PluginScope, list: GitCommitListEntity, filters: GitHistoryTabFiltersStateEntity) {
  val filtersState = FiltersState(
    textFilter = state { createTextFilterData(list.textFilter) },
    branchesFilter = state { TextInputData() },
    pathFilter = state { TextInputData() },
    authorFilter = state { TextInputData() },
  )
  Column(Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 4.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
    Row(verticalAlignment = Alignment.CenterVertically, content = GitHistoryTabViewFiltersViewClosure1x1(pluginScope, list, filters))
    textInput(
      textInputModel(filtersState.textFilter, onConfirm = GitHistoryTabViewFiltersViewClosure1x2(pluginScope, list, filtersState)),
      Modifier.fillMaxWidth(),
      placeholder = "Text or hash",
      style = defaultTextInputStyle(),
    )
    Layout(
      contents = listOf<@Composable () -> Unit>(
        { Column(content = GitHistoryTabViewFiltersViewClosure1x3(list, pluginScope, filtersState)) },
        { Column(content = GitHistoryTabViewFiltersViewClosure1x4(list, pluginScope, filtersState)) },
        { Column(content = GitHistoryTabViewFiltersViewClosure1x5(list, pluginScope, filtersState)) },
      ),
      measurePolicy = GitHistoryTabViewSamAndroidxComposeUiLayoutMultiContentMeasurePolicyClosure0(GitHistoryTabViewFiltersViewClosure1x6x1),
    )
  }
}

private fun createTextFilterData(text: String): TextInputData =
  TextInputData(editor = elnovia.model.components.TextInputEditor.of(text))

/**
 * Runs [update] on [list] (a new branch, path or author filter, or none) and takes the text filter
 * typed so far along, so that the list is loaded again with every filter at once.
 */
internal fun ChangeScope.applyFilters(list: GitCommitListEntity, filtersState: FiltersState, update: () -> Unit) {
  if (!list.exists()) return
  val text = with(ReadScope.empty) { filtersState.textFilter.read() }.content.trim()
  if (list.textFilter != text) {
    set(list, GitCommitListEntity.textFilterAttr, text)
  }
  update()
}

/** [applyFilters] with the change scope given first. */
@JvmName("applyFiltersIn")
internal fun applyFilters(changeScope: ChangeScope, list: GitCommitListEntity, filtersState: FiltersState, update: () -> Unit) =
  changeScope.applyFilters(list, filtersState, update)

/**
 * The branches of the repository to show the history of, local ones first; choosing one shows its
 * commits from its tip.
 */
@Composable
internal fun ElnoviaContext.branchFilterPopup(pluginScope: PluginScope, list: GitCommitListEntity, filtersState: FiltersState) {
  val repository = list.repository
  val branches = repository.localBranches() + repository.remoteBranches()
  withModifier(filterPopupStyleModifier()) {
    filteringList(filtersState.branchesFilter, branches, "Branches", { it.presentable() }) { branch ->
      if (branch != null) {
        // The branch entity is looked up (or made from the branches state) in the same change that
        // shows its commits.
        pluginScope.changeAsync {
          val entity = loadBranch(repository, branch.refname)
          applyFilters(list, filtersState) {
            set(list, GitCommitListEntity.refAttr, entity)
            set(list, GitCommitListEntity.commitHintAttr, null)
          }
        }
      }
    }
  }
}

/**
 * The path to show the history of: typed into the input (relative to the repository root, an empty
 * text for the whole repository; a path that does not exist marks the input as wrong), or chosen
 * from the paths used recently.
 */
@Composable
internal fun ElnoviaContext.pathFilterPopup(pluginScope: PluginScope, list: GitCommitListEntity, filtersState: FiltersState) {
  val repositoryFileAddress = list.repository.worktree
  val errorState = state(GitHistoryTabViewPathFilterPopupErrorStateClosure)
  val recentPathsState = durableState(list, "git-log-recent-paths", GitHistoryTabViewPathFilterPopupRecentPathsStateClosure(list))
  val recentPaths = read(recentPathsState)
  val fsService = fsService(repositoryFileAddress)
  val textInputModel = textInputModel(
    filtersState.pathFilter,
    onConfirm = { text ->
      if (fsService != null) {
        GitHistoryTabViewPathFilterPopupTextInputModelClosure(pluginScope, repositoryFileAddress, fsService, errorState, list,
                                                              filtersState, recentPaths, recentPathsState)(this, text)
      }
    },
  )
  val textInputStyle = if (read(errorState)) errorTextInputStyle() else defaultTextInputStyle()
  val recentListModel = listModel(
    recentPaths.size,
    options = elnovia.ui.components.list.ListViewOptions(highlightFirstItem = GitHistoryTabViewPathFilterPopupListModelClosure()),
    onConfirm = GitHistoryTabViewPathFilterPopupListModelClosure2(pluginScope, list),
    item = GitHistoryTabViewPathFilterPopupListModelClosure3(recentPaths, repositoryFileAddress),
  )
  Column(filterPopupStyleModifier().width(280.dp)) {
    // the input's column is drawn in a focus target scope of its own: the popup's context is none
    this@pathFilterPopup.FocusTargetScope(remember { FocusRequester() }, { null }) {
      GitHistoryTabViewPathFilterPopupClosure2(textInputModel, textInputStyle)(this)
    }
    listView(recentListModel, Modifier.fillMaxWidth())
  }
}

/**
 * The authors known in the repository, "me" (the git user of the repository) first and all users
 * last; choosing one shows only their commits.
 */
@Composable
internal fun ElnoviaContext.authorFilterPopup(pluginScope: PluginScope, list: GitCommitListEntity, filtersState: FiltersState) {
  val repository = list.repository
  val me = repository.gitUser
  val authors = buildList {
    if (me != null) add(GitAuthorFilter.Me(me.name, me.email))
    repository.authors.toList().filter { it != me }.sortedBy { it.name }.forEach { add(GitAuthorFilter.Author(it.name, it.email)) }
    add(GitAuthorFilter.All)
  }
  withModifier(filterPopupStyleModifier()) {
    filteringList(filtersState.authorFilter, authors, "Users", { it.presentation() }) { author ->
      if (author != null) {
        pluginScope.changeAsync {
          applyFilters(list, filtersState) {
            set(list, GitCommitListEntity.authorFilterAttr, author)
          }
        }
      }
    }
  }
}

/**
 * The commit chosen in the log (the first of the selection) with its message, and the files it
 * changed, grouped as [settings] tell; the files are loaded the first time the commit is shown. A
 * file opens the commit's diff on it, as a preview on a click.
 */
@Composable
internal fun ElnoviaContext.commitDeltasView(
  pluginScope: PluginScope,
  parent: LayoutEntity,
  list: GitCommitListEntity,
  selectedCommits: List<GitCommitEntity>,
  settings: GitCommitListSettingsEntity,
) {
  val commit = selectedCommits.first()
  val repository = list.repository
  LaunchedEffect(commit) {
    // in a saga of the commit: another commit chosen meanwhile must not cancel the load and leave it unloaded
    pluginScope.saga(commit) { loadRevisionChangesChanges(pluginScope, repository, repository.worktree, GitDiffTarget.Commit(commit.id)) }
  }
  val changes = repository.findChanges(commit)
  Column(Modifier.fillMaxSize()) {
    commit.meta?.let { meta -> commitInfo(pluginScope, commit, meta, settings) }
    if (changes == null || !changes.loaded) {
      IndeterminateProgress()
    }
    else {
      val files = changes.changes.map(::GitCommitFile)
      val root = GitCommitChangesTreeBuilder().build(repository.worktree, files, settings.groupBySettings.byDirectory, startPadding = 12.dp)
      val model = commitFilesModel(list, root) { window, items, preview ->
        pluginScope.saga {
          showCommitTab(commit, items.firstNotNullOfOrNull { it.fileAddress },
                        ShowOpts(preferPreviewTab = preview, focus = !preview, source = parent, window = window))
        }
      }
      changesTreeView(model, actions = listOf(), modifier = Modifier.weight(1f).fillMaxWidth())
    }
  }
}

/**
 * The head of a commit: its short hash, author and time (with the grouping menu of the files), then
 * its subject; a button after the subject unfolds the body of the message.
 */
@Composable
internal fun ElnoviaContext.commitInfo(pluginScope: PluginScope, commit: GitCommitEntity, meta: VcsCommitMeta, settings: GitCommitListSettingsEntity) {
  Column(Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 8.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
    Row(verticalAlignment = Alignment.CenterVertically, content = GitHistoryTabViewCommitInfoClosure1x1x1(commit, meta, settings, pluginScope))
    val expandedState = state { false }
    val expanded = read(expandedState)
    val iconButtonTagId = "[expand]"
    val inlineContent = mapOf(
      iconButtonTagId to InlineTextContent(Placeholder(20.sp, 16.sp, PlaceholderVerticalAlign.Center)) {
        GhostButton(if (expanded) IconKeys.chevronUp else IconKeys.chevronDown,
                    onClick = GitHistoryTabViewCommitInfoInlineContentClosure1x1x2x1x1x1x1(expandedState, expanded))
      }
    )
    UiText(
      text = buildThemedAnnotatedString(GitHistoryTabViewCommitInfoClosure1x1x2x1x1x1(meta, iconButtonTagId)),
      style = TextStyleKeys.defaultMultiline,
      paragraphStyle = ElnoviaParagraphStyle.multiline,
      inlineContent = inlineContent,
    )
    if (expanded && meta.body.isNotBlank()) {
      UiText(meta.body.trim(), style = TextStyleKeys.defaultMultiline, paragraphStyle = ElnoviaParagraphStyle.multiline)
    }
  }
}
