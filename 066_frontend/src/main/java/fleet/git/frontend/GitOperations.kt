/*
 * Turns Git actions from the frontend into database changes, tab navigation or `GitCommand`s
 * submitted to a repository's queue. Actions that need consent go through `confirmAction`, which
 * runs its block only after a Confirm click, or at once when the given boolean setting is off.
 * Fetches run concurrently on the caller's scope, and all their notifications are written in a
 * single change once every fetch has finished. `push`, `forcePush` and `pullAndPush` share
 * `getBranchPushOption` to choose the local ref, the remote and the upstream name.
 */
package fleet.git.frontend

import andel.text.textLineAtOffset
import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.entityOnNonUniqueAttribute
import com.jetbrains.rhizomedb.exists
import fleet.api.FileAddress
import fleet.api.ProtocolPath
import fleet.git.protocol.GitFileStatus
import fleet.api.name
import fleet.common.document.DocumentEntity
import fleet.common.document.EditorEntity
import fleet.common.settings.SettingsKey
import fleet.common.settings.changeLocal
import fleet.common.settings.querySettingsKey
import fleet.diff.common.DiffFragmentType
import fleet.diff.frontend.ApplyChunk
import fleet.frontend.editor.multiCaret
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.WindowEntity
import fleet.frontend.layout.showAlertDialog
import fleet.frontend.navigation.navigate
import fleet.frontend.notifications.NotificationLinkDefault
import fleet.git.protocol.VcsBranch
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import fleet.util.UID
import fleet.util.singleOrNullOrThrow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import elnovia.ui.core.AlertDialogAction
import elnovia.ui.core.AlertDialogActionType
import elnovia.ui.core.AlertDialogResult
import elnovia.ui.core.DoNotAsk

internal fun showBranches(pluginScope: PluginScope, window: WindowEntity) {
  pluginScope.changeAsync {
    // An existing selector for this window is reused by setting its shown flag again, so repeated
    // calls don't create another selector for the same window.
    val existingSelector: GitBranchSelectorEntity? = entityOnNonUniqueAttribute(GitBranchSelectorEntity.windowAttr, window)
    if (existingSelector != null) {
      set(existingSelector, GitBranchSelectorEntity.shownAttr, true)
    }
    else {
      new(GitBranchSelectorEntity) {
        it[GitBranchSelectorEntity.windowAttr] = window
        it[GitBranchSelectorEntity.shownAttr] = true
      }
    }
  }
}

internal suspend fun showFileHistory(window: WindowEntity, files: Map<FileAddress, RepositoryEntity>) {
  // Only the first file's tab opens next to the active view and is selected. With three files,
  // tabs two and three open unselected and focus stays on the first.
  for ((index, addr) in files.entries.withIndex()) {
    val (address, repository) = addr
    val location = GitHistoryTabLocation.Repository(repository.worktree, GitPathFilter.UserPath(address))
    navigate(gitHistoryTabTypeId,
             location,
             ShowOpts(openNextToActiveView = index == 0, select = index == 0, window = window))
  }
}

internal suspend fun init(worktree: FileAddress) {
  withGitOrNotification(worktree, "initialize repository") { git ->
    val output = git.init(worktree)
    change(GitOperationsInitClosure2x1(output))
  }
}

internal suspend fun fetchWithNotification(scope: CoroutineScope, repositories: List<Pair<RepositoryEntity, GitFetchOptions>>) {
  // Every fetch is started with `async` before any `await`, so the repositories fetch
  // concurrently. The map then pairs each repository with its output, and an exception in one
  // fetch is rethrown by its `await`.
  val fetchResults = repositories.associate { (repo, options) ->
    val task = scope.async { fetch(repo, options) }
    repo to task
  }
    .mapValues { (_, deferred) ->
      deferred.await()
    }
  // All results are reported in one change, only after every fetch has completed.
  change {
    fetchResults.forEach { (repository, output) ->
      // the repository name is only needed to tell several fetches apart
      val titleSuffix = if (fetchResults.size > 1) repository.worktree.name else ""
      // A null output counts as a failure just like a nonzero exit code, so the error notification
      // must accept a null output.
      if (output != null && output.exitCode == 0) {
        createGitNotification("Fetched successfully $titleSuffix", output)
      }
      else {
        createGitErrorNotification("Failed to fetch $titleSuffix", output)
      }
    }
  }
}

internal suspend fun fetch(repository: RepositoryEntity, options: GitFetchOptions) =
  withGit(repository, "fetch " + repository.worktree) { git ->
    val executor = repository.executor
    // The CLI form of the options is joined into the progress title, for example "git fetch --all"
    // when the options render as that single flag.
    withProgressBar(executor, "git fetch " + options.toCli().joinToString(" "), "Fetching…", block = GitOperationsFetchClosure2x1(executor, git, options))
  }

internal suspend fun push(commitsNumberStr: String, window: WindowEntity, repository: RepositoryEntity, branch: VcsBranch) {
  // A branch with no tracked remote gets the set-remote dialog instead of a confirmation, and no
  // push is submitted here.
  if (branch.remote != null) {
    confirmAction(window,
                  title = "Git Push",
                  message = "Do you want to push $commitsNumberStr?",
                  actionName = "Push",
                  setting = GitSettingsKeys.confirmPush) {
      // Push options are computed only after the user confirms, so a cancelled dialog does no
      // work.
      val pushOptions = getBranchPushOption(repository, branch)
      repository.submit(GitCommand.Push(UID.random(), options = pushOptions))
    }
  }
  else {
    change { showSetRemoteDialog(repository, branch) }
  }
}

internal suspend fun pushAll(window: WindowEntity, pushItems: List<Pair<RepositoryEntity, GitPushOptions>>) {
  // One confirmation covers every repository. Each pair is then submitted with its own precomputed
  // options and a fresh command id.
  confirmAction(window, title = "Git Push", message = "Do you want to push all local commits?", actionName = "Push", setting = GitSettingsKeys.confirmPush) {
    for ((repository, options) in pushItems) {
      repository.submit(GitCommand.Push(UID.random(), options = options))
    }
  }
}

internal suspend fun forcePush(window: WindowEntity, repository: RepositoryEntity, branch: VcsBranch) {
  // The message names the remote branch when the branch tracks one, and otherwise falls back to a
  // generic force-push question.
  val message = branch.remote?.presentable()?.let { remoteName ->
    "Do you want to override a remote branch $remoteName with local commits from ${branch.presentable()}?"
  } ?: "Do you want to force push ${branch.presentable()} to a remote?"
  // No setting is passed, so this dialog is always shown and its do-not-ask checkbox changes
  // nothing.
  confirmAction(window, title = "Git Force Push", message = message, actionName = "Force Push") {
    val pushOptions = getBranchPushOption(repository, branch).copy(force = true)
    repository.submit(GitCommand.Push(UID.random(), options = pushOptions))
  }
}

internal suspend fun pull(repositories: Collection<RepositoryEntity>) {
  for (repo in repositories) {
    // Pull needs no confirmation. Pull options are read from settings again for each repository.
    val pullCommand = GitCommand.Pull(UID.random(), repo.gitUser, pullOptionsFromSettings())
    repo.submit(pullCommand)
  }
}

internal suspend fun pullAndPush(commitsNumberStr: String, window: WindowEntity, repositories: Collection<RepositoryEntity>) {
  confirmAction(window,
                title = "Git Pull & Push",
                message = "Do you want to sync with the repo, pushing $commitsNumberStr?",
                actionName = "Pull & Push",
                setting = GitSettingsKeys.confirmPush) {
    // Repositories whose head is not a `GitBranchEntity`, or whose head branch `findBranch` can't
    // resolve, are skipped.
    val headBranches = repositories.mapNotNull { repository ->
      val headBranch = repository.head as? GitBranchEntity
      if (headBranch != null) {
        repository.findBranch(headBranch.refname)?.let { branch -> repository to branch }
      }
      else null
    }
    for ((repository, headBranch) in headBranches) {
      // The push half of the sync is dropped only when nothing is ahead and an upstream exists.
      // With ahead = 0 and a remote, options are null. With ahead = 0 and no remote, options are
      // still built so the branch gets pushed to the first remote.
      val pushOptions = if (headBranch.ahead <= 0L && headBranch.remote != null) null
      else getBranchPushOption(repository, headBranch)
      val syncCommand = GitCommand.Sync(UID.random(), repository.gitUser, pushOptions, pullOptionsFromSettings())
      repository.submit(syncCommand)
    }
  }
}

internal suspend fun deleteLocalBranch(pluginScope: PluginScope, repository: RepositoryEntity, branch: VcsBranch) {
  val deleteLocalBranchOutput = withGit(repository, "delete branch " + branch.presentable(), GitOperationsDeleteLocalBranchOutputClosure(branch, repository))
  // The Restore link keeps the repository and branch so it can restore the branch after the
  // deletion notification is shown.
  val button = NotificationLinkDefault("Restore", GitOperationsDeleteLocalBranchButtonClosure(pluginScope, repository, branch))
  change(GitOperationsDeleteLocalBranchClosure2(deleteLocalBranchOutput, branch, button))
}

internal fun revertFileContent(pluginScope: PluginScope, editor: EditorEntity) {
  val document: DocumentEntity = editor.document
  val text = document.text

  val offset: Long = editor.multiCaret.primaryCaret.offset
  val caretLine = text.view().textLineAtOffset(offset.toInt())
  val nextLine = caretLine.next()
  // This is the offset just past the caret line: the start of the next line, or the text length
  // when the caret is on the last line (100 in a 100-character text).
  val nextLineOffset: Long = (nextLine?.fromChar ?: text.charCount).toLong()

  // Nothing happens unless the HEAD diff lookup yields a diff for this document.
  lookupDocumentDiff(document, DiffType.HEAD).singleOrNullOrThrow()?.let { docDiff ->
    val headDiff = docDiff.headDiff
    val offsetFragment = headDiff.diff.fragmentAt(offset, document.text)
    // a deletion right after the caret line is anchored at the start of the next line
    val nextLineFragment = headDiff.diff.fragmentAt(nextLineOffset, document.text)?.takeIf { fragment ->
      headDiff.diff.fragmentType(fragment) == DiffFragmentType.DELETED
    }

    // The two readers map one diff fragment to its range in the HEAD text and in the current text.
    val (revertReader, applyReader) = headDiff.diff.readers(
      leftText = headDiff.oldDocument.text,
      rightText = headDiff.document.text
    )

    // A fragment under the caret wins. The deleted fragment at the next line's start is used only
    // when the caret touches no fragment.
    val fragment = offsetFragment ?: nextLineFragment
    fragment
      ?.let {
        // The HEAD text of the fragment is copied into the editor over its current range, so only
        // this chunk is reverted.
        ApplyChunk(
          fromRange = revertReader.editRange(it),
          toRange = applyReader.editRange(it),
          from = headDiff.oldDocument.text,
          to = editor
        )
      }
      ?.apply(pluginScope)
  }
}

internal suspend fun revert(windowEntity: WindowEntity,
                            fileStatuses: List<FileStatusEntity>?,
                            filesAddresses: List<FileAddress>?) {
  // Explicit statuses take priority. Addresses are resolved to status entities, and addresses
  // without one are dropped.
  val files: List<FileStatusEntity>? = fileStatuses
                                       ?: filesAddresses?.mapNotNull { address ->
                                         entity(FileStatusEntity.addressAttr, address)
                                       }
  // Entities that no longer exist in the database are filtered out, so the count and the dialog
  // reflect only live statuses.
  val fileCount = files?.filter { f -> exists(f) }

  if (!fileCount.isNullOrEmpty()) {
    // One file is named in backquotes; several are counted, for example "3 files".
    val whatToRevert = if (fileCount.size == 1) {
      "`${fileCount.first().address.name}`"
    } else "${fileCount.size} files"

    val message = "Do you want to revert changes in $whatToRevert?"

    confirmAction(windowEntity, "Git Revert", message, "Revert", GitSettingsKeys.confirmRevert) {
      // Files are grouped by repository, so each repository receives one revert command.
      val groups = fileCount.groupBy { it.repo }
      for ((repoEntity: RepositoryEntity, fileStatuses) in groups) {
        revert(repoEntity, fileStatuses)
      }
    }
  }
}

/**
 * Reverts [files] of [repository] to HEAD through the repository's command queue: added files are
 * removed, removed, modified and conflicting files are checked out from HEAD, and a move is undone by
 * removing the new path and restoring the old one.
 */
internal suspend fun revert(repository: RepositoryEntity, files: List<FileStatusEntity>) {
  val added = mutableListOf<ProtocolPath>()
  val removed = mutableListOf<ProtocolPath>()
  val modified = mutableListOf<ProtocolPath>()
  for (file in files) {
    // A moved file contributes its new path to `added` and its old path, if known, to `removed`.
    // Unchanged files contribute nothing.
    when (file.toSimpleStatus()) {
      GitFileStatus.Added -> added += file.address.path
      GitFileStatus.Removed -> removed += file.address.path
      GitFileStatus.Modified, GitFileStatus.Conflict -> modified += file.address.path
      GitFileStatus.Moved -> {
        added += file.address.path
        file.oldAddress?.let { removed += it.path }
      }
      GitFileStatus.Unchanged -> Unit
    }
  }
  // When every file was unchanged, no command is submitted.
  if (added.isEmpty() && removed.isEmpty() && modified.isEmpty()) return
  repository.submit(GitCommand.Revert(UID.random(), added, removed, modified))
}

internal suspend fun confirmAction(
  window: WindowEntity,
  title: String,
  message: String,
  actionName: String,
  setting: SettingsKey<Boolean>? = null,
  action: suspend () -> Unit,
) {
  // The dialog is shown when there is no setting or the setting is true. A false setting is
  // treated as an immediate Confirm with do-not-ask off.
  val (click, doNotAsk) = when {
    setting?.let { key -> querySettingsKey(key) } ?: true -> showAlertDialog(
      title,
      message,
      window,
      AlertDialogAction.Confirm(actionName, isDefault = true),
      AlertDialogAction.Cancel(),
      doNotAsk = DoNotAsk(doNotAskDefaultValue = false)
    )
    else -> AlertDialogResult(AlertDialogActionType.Confirm, doNotAsk = false)
  }
  if (click == AlertDialogActionType.Confirm) {
    // Ticking do-not-ask turns the setting off locally, so later calls with this key skip the
    // dialog. Without a setting the tick is ignored.
    if (doNotAsk && setting != null) {
      setting.changeLocal(false)
    }
    action()
  }
}

fun getBranchPushOption(repository: RepositoryEntity, branch: VcsBranch): GitPushOptions {
  val pushOptions: GitPushOptions = if (branch.remote != null) {
    // A branch is pushed to the remote branch it tracks, whose name may differ from its own.
    GitPushOptions(branch.refname, branch.remote!!.remoteName, upstream = GitRemoteBranch(branch.remote!!).branchName)
  }
  else {
    // An untracked branch goes to the repository's first remote under its own presentable name.
    // `first()` throws when the repository has no remotes.
    GitPushOptions(branch.refname, repository.remotes.first().name, upstream = branch.presentable())
  }
  return pushOptions
}
