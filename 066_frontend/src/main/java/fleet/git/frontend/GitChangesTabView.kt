package fleet.git.frontend

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.jetbrains.rhizomedb.entities
import fleet.compose.theme.components.MenuItem
import fleet.compose.theme.theme
import fleet.frontend.icons.IconKeys
import fleet.frontend.layout.LayoutEntity
import fleet.frontend.navigation.viewEntity
import fleet.frontend.ui.db.stateWithDurableInit
import fleet.frontend.ui.editor.dbEditorSettings
import fleet.frontend.ui.editor.editorData
import fleet.frontend.ui.editor.editorModel
import fleet.frontend.ui.triggers.GitActionId
import fleet.git.protocol.GitFileStatus
import fleet.kernel.change
import fleet.kernel.changeAsync
import fleet.kernel.plugins.PluginScope
import fleet.util.UID
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.model.performAction
import elnovia.read
import elnovia.remember
import elnovia.state
import elnovia.ui.components.split.SplitDirection
import elnovia.ui.components.split.SplitState
import elnovia.ui.components.split.StretchPolicy
import elnovia.ui.components.split.splitView
import fleet.compose.theme.components.Button
import fleet.compose.theme.components.ghostButtonStyle

/**
 * Commits what is staged in each of [repositories] with the message of the changes view, amending
 * the last commit when the view's commit settings ask for it. Every repository commits as its own
 * git user; when some have none, nothing is committed and the set-user dialog opens for them (it
 * commits again once the user is set). After the commits are queued the message is cleared and
 * amend is switched off.
 */
internal suspend fun PluginScope.doCommit(repositories: List<RepositoryEntity>) {
  if (repositories.isEmpty()) return
  val commitMessageHolder = GitCommitMessageEntity.single()
  val viewSettings = ChangesViewSettingsEntity.single()
  val message = commitMessageHolder.content.text.view().charSequence().toString()
  val amend = viewSettings.commitSettings?.amend ?: false
  val users = repositories.associateWith { commitUser(it) }
  val withoutUser = users.filterValues { it == null }.keys
  if (withoutUser.isNotEmpty()) {
    change { showSetUserDialog(withoutUser.map { it.worktree }) }
    return
  }
  users.forEach { (repository, user) ->
    // A rebase, cherry-pick or revert stopped on a conflict goes on after the commit of its resolution (a merge ends with it).
    val operation = repository.inProgressOperation?.takeIf { it !is InProgressOperation.Merge }
    repository.submit(if (operation != null) GitCommand.Continue(UID.random(), operation.cli, true, message)
                      else GitCommand.Commit(UID.random(), message, user!!, amend))
  }
  change(GitChangesTabViewDoCommitClosure4x1(viewSettings, commitMessageHolder))
}

/**
 * The changes tab of a repository: the commit view (files to stage, the message and the commit
 * buttons) above, the outgoing and incoming commits of the branch below. The split between them
 * is shared by every changes tab; it starts with three fifths for the commit view.
 */
@Composable
internal fun ElnoviaContext.changesView(pluginScope: PluginScope, tab: GitChangesTabEntity, syncLists: GitSyncListsEntity) {
  val splitState = stateWithDurableInit(ChangesViewSplitDurableInitKey, { SplitState.fromPolicy(StretchPolicy.Ratio(0.6f)) }) { initial ->
    state(GitChangesTabViewChangesViewSplitStateClosure2x1(initial))
  }
  splitView(SplitDirection.VERTICAL, splitState = splitState) {
    first(builder = GitChangesTabViewChangesViewClosure1x1(pluginScope, tab))
    // Without an outgoing list there is nothing to sync, and the commit view takes the whole tab.
    second(visibility = syncLists.outgoing != null, builder = GitChangesTabViewChangesViewClosure1x2(syncLists, pluginScope, tab))
  }
}

/**
 * The files of the tab's repository grouped into conflicts, changes and (while amending) the
 * changes of the last commit, then the commit message and one button per action that applies:
 * commit (or amend), and abort while a merge, rebase, cherry-pick or revert is going on (skip too but for a merge).
 */
@Composable
internal fun ElnoviaContext.commitView(pluginScope: PluginScope, tab: GitChangesTabEntity, settings: ChangesViewSettingsEntity) {
  val repositories = setOfNotNull(tab.selectedRepository?.let { findRepository(it) })
  val statuses = repositories.flatMap { repository -> entities(FileStatusEntity.repoAttr, repository) }
  // A file with a conflict entity goes to the conflicts section only.
  val (conflicts, changes) = statuses.partition { it.address.conflict != null }
  val changedItems = changes.groupBy { it.repo.worktree }
  val conflictItems = conflicts.groupBy { it.repo.worktree }
  val amend = settings.commitSettings?.amend ?: false
  val amendedItems = if (amend) {
    repositories.associate { repository ->
      repository.worktree to entities(GitAmendState.repositoryAttr, repository).flatMap { it.changes }.map { GitCommitFile(it) }
    }
  }
  else emptyMap()
  // Only staged files are committed: they are the ones counted as selected.
  val selectedCount = changes.count { it.staged.status != GitFileStatus.Unchanged }
  val conflictsCount = conflicts.size
  val commitEditor = tab.commitEditor
  val commitEditorModel = remember(commitEditor) { commitEditor.editorModel(pluginScope, false) }
  val commitEditorData = editorData(commitEditor, theme, dbEditorSettings(null, null))
  val actions = commitViewActions(repositories, amend, selectedCount, conflictsCount)
  Column(Modifier.fillMaxSize().padding(8.dp)) {
    stageableFilesView(pluginScope, tab, tab.viewEntity() as? LayoutEntity, changedItems, conflictItems, amendedItems,
                       settings.groupBySettings, 0.dp)
    GitChangesTabViewCommitViewClosure1x1(commitEditorModel, commitEditorData, selectedCount, conflictsCount, actions, pluginScope,
                                          repositories, settings)(this)
  }
}

/**
 * Commit (named Amend while amending) needs staged files and no conflicts; while an operation is in
 * progress in one of the repositories it can also be aborted, and skipped but for a merge.
 */
internal fun commitViewActions(
  repositories: Set<RepositoryEntity>,
  amend: Boolean,
  selectedCount: Int,
  conflictsCount: Int,
): List<CommitViewAction> = buildList {
  add(ConfirmAction(if (amend) "Amend" else "Commit", selectedCount > 0 && conflictsCount == 0, GitActionId.GitCommit) {
    doCommit(repositories.toList())
  })
  if (repositories.any { it.inProgressOperation != null }) {
    // git merge has no --skip: only a rebase, cherry-pick or revert can skip the commit it stopped at.
    if (repositories.none { it.inProgressOperation is InProgressOperation.Merge }) add(SkipAction(repositories))
    add(AbortAction(repositories))
  }
}

/**
 * The settings menu of the changes view: group the files by directory, and amend the last commit
 * instead of making a new one (only with a repository to amend in).
 */
internal fun changesViewSettingsList(
  pluginScope: PluginScope,
  repositories: Set<RepositoryEntity>,
  settings: ChangesViewSettingsEntity,
): List<MenuItem> = listOf(
  // The handlers take no argument (`{ -> … }`): CheckboxAction also has a form whose handler is given the new state.
  MenuItem.CheckboxAction("Group by Directory", { settings.groupBySettings.byDirectory }) { ->
    pluginScope.changeAsync(GitChangesTabViewChangesViewSettingsListClosure1x1(settings))
  },
  MenuItem.CheckboxAction("Amend Last Commit", { settings.commitSettings?.amend ?: false }, enabled = repositories.isNotEmpty()) { ->
    pluginScope.changeAsync(GitChangesTabViewChangesViewSettingsListClosure2x1(settings))
  },
)

/**
 * The button inside the commit message input that asks the AI to suggest a message; it spins while
 * [spinner] is set and is off while nothing is staged or conflicts remain.
 */
@Composable
internal fun ElnoviaContext.aiButtonView(spinner: StateCell<Boolean>, selectedCount: Int, conflictsCount: Int, modifier: Modifier) {
  Button(
    modifier = modifier,
    style = ghostButtonStyle(),
    enabled = selectedCount > 0 && conflictsCount == 0,
    iconKey = IconKeys.Ai.Assistant,
    isLoading = read(spinner),
    tooltip = "Suggest Commit Message",
    onClick = { actionContext.performAction(GitAiActionIds.SuggestCommitMessage) },
  )
}
