/*
 * Opens, creates and fills diff tabs for a git revision target: a commit, a range, or the working
 * copy against a commit. Each tab entity holds a repository, directory, target, optional commit
 * and expanded-file map. The GitRevisionChanges entity with the same directory and target holds
 * the file deltas and their loaded editor pairs. loadDiffTabContent first gets or creates that
 * changes entity through loadRevisionChangesChanges. Then, for each expanded file with no loaded
 * contents, it calls loadDiffPair, which builds left and right editors from git, plus a
 * side-by-side diff when both sides exist.
 */
package fleet.git.frontend

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags

import fleet.api.FileAddress
import fleet.diff.frontend.ExpandedMap
import andel.editor.CaretPosition
import andel.text.Text
import com.jetbrains.rhizomedb.entities
import fleet.diff.common.SideBySideDiff
import fleet.diff.common.ijDiff
import fleet.diff.frontend.Delta
import fleet.diff.frontend.createDiffEditorEntity
import fleet.diff.frontend.loadWorkingCopyEditor
import fleet.diff.frontend.newExpandedMap
import fleet.diff.frontend.path
import fleet.frontend.layout.ShowOpts
import fleet.frontend.navigation.navigate
import fleet.frontend.navigation.viewType
import fleet.git.common.GitBinary
import fleet.git.protocol.GitFileStatus
import fleet.git.protocol.Oid
import fleet.kernel.change
import fleet.kernel.waitFor
import fleet.kernel.waitForNotNull
import fleet.kernel.withEntities
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope

/**
 * Database entity for one revision diff tab; createCommitTab reuses an existing tab for the same
 * repository and target instead of adding a second one.
 */
data class GitRevisionDiffTabEntity(override val eid: Int) : Entity {
  companion object : EntityType<GitRevisionDiffTabEntity>(
    GitRevisionDiffTabEntity::class,
    ::GitRevisionDiffTabEntity
  ) {

    val repositoryAttr: Required<RepositoryEntity> = requiredRef("repository", RefFlags.CASCADE_DELETE_BY)
    val directoryAttr: Required<FileAddress> = requiredValue("directory", FileAddress.serializer())
    val targetAttr: Required<GitDiffTarget> = requiredValue("target", GitDiffTarget.serializer())

    /**
     * Optional because createCommitTab stores whatever commit it is given, and that may be null.
     */
    val commitAttr: Optional<GitCommitEntity> = optionalRef("commit")

    /**
     * Each tab has its own expanded map; when a tab is reused, createCommitTab updates this map in
     * place instead of replacing it.
     */
    val expandedMapAttr: Required<ExpandedMap> = requiredRef("expandedMap", RefFlags.CASCADE_DELETE)
  }

  val repository: RepositoryEntity by repositoryAttr
  val directory: FileAddress by directoryAttr
  val target: GitDiffTarget by targetAttr
  val commit: GitCommitEntity? by commitAttr
  val expandedMap: ExpandedMap by expandedMapAttr
}

/**
 * Commit lookups use the repository worktree as the directory and a Commit target for the commit
 * id, matching the location that showCommitTab navigates to.
 */
fun RepositoryEntity.findChanges(commit: GitCommitEntity): GitRevisionChanges? {
  return findChanges(worktree, GitDiffTarget.Commit(commit.id))
}

/**
 * Scans every changes entity that references this repository; the first one matching both
 * directory and target wins, and null means none has been created yet.
 */
fun RepositoryEntity.findChanges(directory: FileAddress, target: GitDiffTarget): GitRevisionChanges? {
  return entities(GitRevisionChanges.repositoryAttr, this).firstOrNull {
    it.directory == directory && it.target == target
  }
}

/**
 * Empty until loadRevisionChangesChanges has created the matching changes entity, and it stays
 * empty until that entity's change list is filled.
 */
val GitRevisionDiffTabEntity.changes: List<Delta>
  get() = this.repository.findChanges(this.directory, this.target)?.changes ?: emptyList()

/**
 * Navigates to the commit's tab; for example, itemToExpand f gives Expand.Items(listOf(f)), and
 * null gives Expand.Items(emptyList()).
 */
suspend fun showCommitTab(commit: GitCommitEntity, itemToExpand: FileAddress?, showOpts: ShowOpts) {
  val items = if (itemToExpand == null) emptyList() else listOf(itemToExpand)

  val title = commit.short
  // Short id, then the author name when known, joined by one space; the description is null only
  // when both values are null.
  val description = listOfNotNull(commit.short, commit.meta?.author?.name).takeIf { it.isNotEmpty() }?.joinToString(" ")

  navigate(gitRevisionDiffTabViewType, GitRevisionDiffTabLocaion(title, null, description,
                                                                 commit.repository.worktree, GitDiffTarget.Commit(commit.id), Expand.Items(items)), showOpts)
}

/** [showCommitTab] of this commit. */
@JvmName("showCommitTabOf")
suspend fun GitCommitEntity.showCommitTab(itemToExpand: FileAddress?, showOpts: ShowOpts) = showCommitTab(this, itemToExpand, showOpts)

/**
 * Registers the view type with its location serializer, so navigate calls carrying
 * GitRevisionDiffTabLocaion values are handled by the closure given to Open.
 */
fun ContributionScope.registerGitCommitTabViewType(pluginScope: PluginScope) {
  viewType(gitRevisionDiffTabViewType, GitRevisionDiffTabLocaion.serializer()) {
    Open(GitRevisionDiffTabEntityRegisterGitCommitTabViewTypeClosure1x1(pluginScope, this))
  }
}

/**
 * Suspends until directory.repository is non-null and returns that value.
 */
suspend fun waitRepository(directory: FileAddress): RepositoryEntity {
  val repository = waitForNotNull {
    directory.repository
  }
  return repository
}

/**
 * Returns the stored commit only if its parents are already loaded; otherwise it asks git for the
 * revision and records it in a change, returning null when git finds no such revision.
 */
internal suspend fun loadCommit(repository: RepositoryEntity, id: Oid): GitCommitEntity? {
  val commit = repository.findCommit(id)
  if (commit != null && commit.parentsLoaded) {
    return commit
  }

  return withGitOrNotification(repository, "open commit") {
    val lightCommit = it.revision(repository.worktree, id.oid) ?: return@withGitOrNotification null
    change(GitRevisionDiffTabEntityLoadCommitClosure2x1x1(lightCommit, repository))
  }
}

internal suspend fun createCommitTab(repository: RepositoryEntity,
                                     directory: FileAddress,
                                     expand: Expand,
                                     target: GitDiffTarget,
                                     commit: GitCommitEntity?): GitRevisionDiffTabEntity {
  return change {
    // The tab is matched on repository and target only, so a later call with a different directory
    // returns the first tab and keeps its directory.
    var tab = entities(GitRevisionDiffTabEntity.repositoryAttr, repository).firstOrNull { it.target == target }
    when {
      tab != null -> {
        // For a reused tab, only the requested expansion is applied; its directory and commit stay
        // as they were.
        val expandedMap = tab.expandedMap
        when (expand) {
          is Expand.Items -> with(expandedMap) { this@change.expand(expand.items) }
          is Expand.State -> with(expandedMap) { this@change.setState(expand.state) }
        }
      }
      else -> {
        tab = new(GitRevisionDiffTabEntity) {
          it[GitRevisionDiffTabEntity.repositoryAttr] = repository
          it[GitRevisionDiffTabEntity.directoryAttr] = directory
          it[GitRevisionDiffTabEntity.targetAttr] = target
          it[GitRevisionDiffTabEntity.commitAttr] = commit
          // A new tab gets a fresh expanded map built either from the item list or from a saved
          // state.
          it[GitRevisionDiffTabEntity.expandedMapAttr] = when (expand) {
            is Expand.Items -> this@change.newExpandedMap(expand.items)
            is Expand.State -> this@change.newExpandedMap(expand.state)
          }
        }
      }
    }
    tab
  }
}

/**
 * carets maps a file address to its left and right caret lists; files missing from the map get
 * empty lists.
 */
internal suspend fun loadDiffTabContent(pluginScope: PluginScope, tab: GitRevisionDiffTabEntity,
                                        carets: Map<FileAddress, Pair<List<CaretPosition>, List<CaretPosition>>>): GitRevisionChanges {
  return withEntities(tab, tab.repository) {
    // Waits for, or starts, the change list first, so the filter below works on loaded deltas.
    val commitChanges = loadRevisionChangesChanges(pluginScope, tab.repository, tab.directory, tab.target)
    // load diffs only for expanded files whose contents are not loaded yet
    commitChanges.changes.filter { tab.expandedMap.isExpanded(it.path) && !commitChanges.contents.containsKey(it.path) }.forEach {
      val (leftCarets, rightCarets) = carets[it.path] ?: Pair(emptyList(), emptyList())
      // Files load one after another, each awaiting its own git call before the next begins.
      loadDiffPair(pluginScope, tab.repository, it, leftCarets, rightCarets)
    }
    commitChanges
  }
}

/**
 * Keeps one changes entity per repository, directory and target. Only the call that creates it
 * starts the git load; any other caller suspends until loaded becomes true.
 */
suspend fun loadRevisionChangesChanges(pluginScope: PluginScope,
                                       repository: RepositoryEntity,
                                       directory: FileAddress,
                                       target: GitDiffTarget): GitRevisionChanges {

  // isNew records whether this call created the entity, which decides below whether to start the
  // load or to wait.
  val (commitChanges, isNew) = change {
    val commitChanges = repository.findChanges(directory, target)
    if (commitChanges != null) {
      Pair(commitChanges, false)
    }
    else {
      val e = new(GitRevisionChanges) {
        it[GitRevisionChanges.repositoryAttr] = repository
        it[GitRevisionChanges.directoryAttr] = directory
        it[GitRevisionChanges.targetAttr] = target
        // Starts as not loaded, with no changes and an empty mutable contents map.
        it[GitRevisionChanges.loadedAttr] = false
        it[GitRevisionChanges.changesAttr] = emptyList()
        it[GitRevisionChanges.contentsAttr] = mutableMapOf()
      }
      Pair(e, true)
    }
  }

  if (isNew) {
    withEntities(repository) {
      withGit(repository, "load changes for $target",
              GitRevisionDiffTabEntityLoadRevisionChangesChangesClosure3x1(target, repository, directory, pluginScope, commitChanges))
    }
  }
  else {
    waitFor { commitChanges.loaded }
  }

  return commitChanges
}

/**
 * Loads both sides for one delta inside a git call and returns the result of the final change. The
 * left side is the parent or "from" revision, and the right side is the commit, the "to" revision
 * or the working-copy file.
 */
suspend fun loadDiffPair(pluginScope: PluginScope,
                         repository: RepositoryEntity,
                         delta: GitCommitDelta,
                         leftCarets: List<CaretPosition> = emptyList(),
                         rightCarets: List<CaretPosition> = emptyList()): Triple<DiffEditorWithRevision?, DiffEditorWithRevision?, SideBySideDiff?>? {
  return withGit(repository, "load commit diff for ${delta.path}") {

    // Commit target: left comes from commit.previous and right from commit.id, and both are null
    // if the commit cannot be loaded. Range target: left comes from target.from and right from
    // target.to. WorkingCopy target: left comes from target.commit.
    val (oldEditorWithRev, newEditorWithRev) = when (val target = delta.target) {
      is GitDiffTarget.Commit -> {
        val commit = loadCommit(repository, target.oid)
        if (commit == null) {
          Pair(null, null)
        }
        else {
          val oldEditorWithRev = loadLeftEditor(pluginScope, it, repository, commit.previous, delta, leftCarets)
          val newEditorWithRev = loadRightEditor(pluginScope, it, repository, commit.id, delta, rightCarets)
          Pair(oldEditorWithRev, newEditorWithRev)
        }
      }
      is GitDiffTarget.Range -> {
        val oldEditorWithRev = loadLeftEditor(pluginScope, it, repository, target.from, delta, leftCarets)
        val newEditorWithRev = loadRightEditor(pluginScope, it, repository, target.to, delta, rightCarets)
        Pair(oldEditorWithRev, newEditorWithRev)
      }
      is GitDiffTarget.WorkingCopy -> {
        val oldEditorWithRev = loadLeftEditor(pluginScope, it, repository, target.commit, delta, leftCarets)
        // The working-copy side exists only when delta.newPath is set and a working-copy editor is
        // found; its revision is null.
        val newEditorWithRev = delta.newPath?.let { worktreePath ->
          loadWorkingCopyEditor(worktreePath)
            ?.let { editor -> change(GitRevisionDiffTabEntityLoadDiffPairRightEditorClosure2x2x1(delta, editor)) }
            ?.let { editor -> DiffEditorWithRevision(editor, null) }
        }
        Pair<DiffEditorWithRevision?, DiffEditorWithRevision?>(oldEditorWithRev, newEditorWithRev)
      }
    }

    val oe = oldEditorWithRev
    val ne = newEditorWithRev
    // A diff needs both sides; for example, an Added delta has no left editor, so diff is null.
    val diff = if (oe != null && ne != null) {
      ijDiff(oe.document.text, ne.document.text)
    }
    else { null }

    change(GitRevisionDiffTabEntityLoadDiffPairClosure2x2(oe, ne, diff, delta))
  }
}

/**
 * Produces a left side only for Removed, Modified and Moved deltas, read from oldPath at revision;
 * other statuses, such as Added, give null. A missing oldPath or missing git content gives null,
 * but an oldPath with a null revision throws through error.
 */
private suspend fun loadLeftEditor(pluginScope: PluginScope,
                                   git: GitBinary,
                                   repository: RepositoryEntity,
                                   revision: Oid?,
                                   delta: GitCommitDelta,
                                   carets: List<CaretPosition>): DiffEditorWithRevision? {
  return when (delta.status) {
    GitFileStatus.Removed, GitFileStatus.Modified, GitFileStatus.Moved -> {
      val path = delta.oldPath
      if (path == null) {
        null
      }
      else {
        if (revision == null) {
          error("no old revision, but delta mentions $path as ${delta.status}")
        }
        else {
          val content = git.show(repository, path, revision)
          if (content == null) {
            null
          }
          else {
            // The editor name is keyed by the delta id with a left-editor suffix, so the two sides
            // of one delta stay distinct.
            val editor = change {
              createDiffEditorEntity(pluginScope,
                                     delta.parentChanges,
                                     "delta-${delta.id}/left-editor",
                                     path, Text.fromString(content),
                                     carets = carets)
            }
            editor?.let {
              DiffEditorWithRevision(editor, revision)
            }
          }
        }
      }
    }

    else -> null
  }
}
/**
 * Mirrors loadLeftEditor for Modified, Moved and Added deltas, using newPath; revision cannot be
 * null here, so there is no error branch.
 */
private suspend fun loadRightEditor(pluginScope: PluginScope,
                                    git: GitBinary,
                                    repository: RepositoryEntity,
                                    revision: Oid,
                                    delta: GitCommitDelta,
                                    carets: List<CaretPosition>): DiffEditorWithRevision? {
  return when (delta.status) {
    GitFileStatus.Modified, GitFileStatus.Moved, GitFileStatus.Added -> {
      val path = delta.newPath
      if (path == null) {
        null
      }
      else {
        val content = git.show(repository, path, revision)
        if (content == null) {
          null
        }
        else {
          val editor = change {
            createDiffEditorEntity(pluginScope,
                                   delta.parentChanges,
                                   "delta-${delta.id}/right-editor",
                                   path, Text.fromString(content),
                                   carets = carets)
          }
          editor?.let {
            DiffEditorWithRevision(editor, revision)
          }
        }
      }
    }

    else -> null
  }
}
