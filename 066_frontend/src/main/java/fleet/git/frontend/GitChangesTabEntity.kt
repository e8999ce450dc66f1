/*
 * Keeps the Git commit-and-sync tab's state in the entity database and registers the tab's view
 * type. Registration first makes sure one changes-view settings entity and one shared
 * commit-message entity exist. A tab starts with a worktree address and a commit editor over that
 * shared message document. `updateGitChangesTab` later attaches sync lists, and `currentLocation`
 * reports the tab as Empty until both the repository and its sync lists resolve.
 */
package fleet.git.frontend

import andel.editor.replaceAll
import andel.text.Text

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.getOptional
import com.jetbrains.rhizomedb.takeIfExists

import fleet.api.FileAddress
import fleet.common.workspaceDbStorageKey
import fleet.frontend.core.frontendDbStorageKey
import fleet.frontend.document.mutate
import fleet.frontend.editor.EditorTabRelationEntity
import fleet.frontend.editor.createEditor
import fleet.frontend.editor.layout
import fleet.frontend.icons.IconKeys
import fleet.frontend.layout.ToolPosition
import fleet.frontend.navigation.createDocument
import fleet.frontend.navigation.viewType
import fleet.frontend.ui.triggers.GitActionId
import fleet.kernel.Durable
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import fleet.kernel.shared

/**
 * Stores only the repository's worktree address. `currentLocation` turns the address back into a
 * repository through `findRepository`.
 */
fun ChangeScope.setRepository(tab: GitChangesTabEntity, repository: RepositoryEntity) {
  set(tab, GitChangesTabEntity.selectedRepositoryAttr, repository.worktree)
}

fun ChangeScope.setRepository(syncList: GitSyncListsEntity, repository: RepositoryEntity) {
  set(syncList, GitSyncListsEntity.repositoryAttr, repository)
}

fun ChangeScope.resetOutgoingCommits(syncLists: GitSyncListsEntity, commitList: GitCommitListEntity?) {
  if (commitList != null) {
    set(syncLists, GitSyncListsEntity.outgoingAttr, commitList)
  }
  else {
    // A null list clears the slot by deleting the current outgoing-list entity. If no list is set,
    // nothing happens.
    syncLists.getOptional(GitSyncListsEntity.outgoingAttr)?.let {
      delete(it)
    }
  }
}

fun ChangeScope.resetIncomingCommits(syncLists: GitSyncListsEntity, commitList: GitCommitListEntity?) {
  if (commitList != null) {
    set(syncLists, GitSyncListsEntity.incomingAttr, commitList)
  }
  else {
    syncLists.getOptional(GitSyncListsEntity.incomingAttr)?.let {
      delete(it)
    }
  }
}

/**
 * Replaces the whole text of the message document. The text is not appended to or merged with what
 * is there.
 */
fun GitCommitMessageEntity.setMessage(scope: ChangeScope, newMessage: String) {
  content.mutate(scope) {
    it.replaceAll(newMessage)
  }
}

private fun ContributionScope.ensureChangesViewSettingsExist() {
  // Reuses the single settings entity when one exists. Otherwise it creates one with default
  // group-by and commit settings, stored under the frontend storage key.
  val settings = ChangesViewSettingsEntity.singleOrNull() ?: new(ChangesViewSettingsEntity) {
    it.set(ChangesViewSettingsEntity.groupBySettingsAttr, GroupBySettings())
    it.set(ChangesViewSettingsEntity.commitSettingsAttr, CommitSettings())
    it.set(Durable.storageKeyAttr, frontendDbStorageKey)
  }
  // An existing settings entity that has no commit settings gets defaults here, so later reads of
  // `commitSettings` find a value.
  if (settings.commitSettings == null) {
    set(settings, ChangesViewSettingsEntity.commitSettingsAttr, CommitSettings())
  }
}

private fun ContributionScope.ensureCommitMessageModelExists() {
  shared {
    val existing = GitCommitMessageEntity.all()
    // Only creates a message when none exists, so repeated registration still leaves one shared
    // message entity.
    if (existing.isEmpty()) {
      // The commit message starts as an empty document in workspace storage.
      val messageDocument = createDocument(Text.fromString(""), true, storageKey = workspaceDbStorageKey)
      new(GitCommitMessageEntity) {
        it.set(GitCommitMessageEntity.contentAttr, messageDocument)
        it.set(Durable.storageKeyAttr, workspaceDbStorageKey)
      }
    }
    else {
      existing.first()
    }
  }
}

internal fun GitChangesTabEntity.currentLocation(): GitChangesTabLocation {
  val repo: RepositoryEntity? = selectedRepository?.let { findRepository(it) }
  val lists = syncLists
  // Both must resolve. A tab whose syncLists is still null, as after `createEmptyGitChangesTab`,
  // reports Empty even when its worktree matches a known repository.
  return if (repo == null || lists == null) {
    GitChangesTabLocation.Empty
  } else {
    GitChangesTabLocation.Repository(repo.worktree)
  }
}

fun ContributionScope.registerGitChangesTabViewType(pluginScope: PluginScope) {
  // Both ensure calls run before the view type is registered. `createEmptyGitChangesTab` calls
  // `GitCommitMessageEntity.single()`, which depends on the message entity already existing.
  ensureChangesViewSettingsExist()
  ensureCommitMessageModelExists()
  viewType(gitChangesTabViewTypeId, GitChangesTabLocation.serializer()) {
    val fullTabName = "Git Commit & Sync"
    displayName = "Git"
    tooltipText = fullTabName
    icon = IconKeys.Vcs.vcs
    defaultPosition = ToolPosition.LeftPanel
    navigateAcrossTabGroups = true
    defaultLocation {
      defineJumpAction {
        tag(GIT_ACTION_TAG)
        trigger(GitActionId.JumpToGitChanges.id)
      }
      defineNewAction {
        tag(GIT_ACTION_TAG)
        trigger(GitActionId.GitChanges.id)
      }
      DefaultLocation {
        // With no repositories, the default location is Empty. Otherwise it uses the worktree of
        // the first repository listed.
        repositories().firstOrNull()?.let { repo ->
          GitChangesTabLocation.Repository(repo.worktree)
        } ?: GitChangesTabLocation.Empty
      }
    }

    Open(GitChangesTabEntityRegisterGitChangesTabViewTypeClosure1x2(this, fullTabName, pluginScope))
  }
}

internal fun ChangeScope.updateGitChangesTab(tab: GitChangesTabEntity, repository: RepositoryEntity) {
  // Does nothing if the repository entity no longer exists. Each call makes a new sync-lists
  // entity for the tab.
  repository.takeIfExists()?.let {
    setRepository(tab, repository)
    set(tab, GitChangesTabEntity.syncListsAttr, new(GitSyncListsEntity) { syncLists ->
      syncLists.set(GitSyncListsEntity.repositoryAttr, repository)
    })
  }
}

internal fun ChangeScope.createEmptyGitChangesTab(worktree: FileAddress?): GitChangesTabEntity {
  // Every tab's commit editor shares this single message document, so they all edit the same text.
  val commitMessage = GitCommitMessageEntity.Companion.single()
  return new(GitChangesTabEntity.Companion) {
    it.set(GitChangesTabEntity.selectedRepositoryAttr, worktree)
    it.set(
      GitChangesTabEntity.commitEditorAttr,
      createEditor(commitMessage.content, listOf())
    )
    // With no sync lists, `currentLocation` reports Empty until `updateGitChangesTab` attaches
    // them.
    it.set(GitChangesTabEntity.syncListsAttr, null)
  }.also { tab ->
    tab.commitEditor.layout?.let { editorLayout ->
      upsert(EditorTabRelationEntity.Companion, EditorTabRelationEntity.editorLayoutAttr, editorLayout) {
        // Links the editor's layout to this tab through an upsert keyed by the layout, so a layout
        // maps to at most one owner.
        it.set(EditorTabRelationEntity.ownerEntityAttr, tab)
      }
    }
  }
}
