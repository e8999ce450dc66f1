/*
 * Keeps git commits and branches as database entities scoped to one repository, and turns ref
 * names into display names. Entities are created only when no match exists in that repository;
 * later calls fill in only some fields. upsertBranch creates a branch's commit through
 * upsertCommit without parents. loadBranch reuses an existing branch entity, or else builds one
 * from the repository's GitBranchesState snapshot through findBranch.
 */
package fleet.git.frontend

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.entity

import fleet.git.protocol.GitRef
import fleet.git.protocol.Oid
import fleet.git.protocol.VcsBranch
import fleet.git.protocol.VcsBranchType
import fleet.git.protocol.VcsCommitMeta
import fleet.git.protocol.VcsRemoteBranch

/**
 * Meta is overwritten on every call that passes it. Parents are written only once, by the first
 * call with a non-null list. Later lists are ignored, so an empty list loaded early stays fixed.
 */
fun ChangeScope.upsertCommit(repository: RepositoryEntity, id: Oid, short: String, parents: List<Oid>? = null, meta: VcsCommitMeta? = null): GitCommitEntity {
  var commit = repository.findCommit(id) ?: GitCommitEntity.new {
    this[GitCommitEntity.idAttr] = id
    this[GitCommitEntity.shortAttr] = short
    this[GitRefEntity.repositoryAttr] = repository
    this[GitCommitEntity.parentsLoadedAttr] = false
    this[GitCommitEntity.parentCommitIdsAttr] = emptyList()
  }
  meta?.let {
    commit[GitCommitEntity.metaAttr] = meta
  }
  if (!commit.parentsLoaded && parents != null) {
    commit[GitCommitEntity.parentCommitIdsAttr] = parents
    commit[GitCommitEntity.parentsLoadedAttr] = true
  }
  return commit
}

/**
 * False until parents are loaded, because the list starts empty.
 */
val GitCommitEntity.isMergeCommit: Boolean
  get() = parentCommitIds.size > 1

/**
 * Null for a root commit or one whose parents are not loaded yet.
 */
val GitCommitEntity.previous: Oid?
  get() = parentCommitIds.firstOrNull()

/**
 * The id lookup spans all repositories, so the result is filtered to this one.
 */
fun RepositoryEntity.findCommit(oid: Oid): GitCommitEntity? =
  entities(GitCommitEntity.idAttr, oid).find { commit ->
    commit.repository == this
  }


fun GitRemoteBranch.presentable(): String = "${remoteName}/${branchName}"

val VcsBranch.local: Boolean get() = type == VcsBranchType.Local

fun VcsBranch.presentable(): String = presentableBranchName(refname)

fun VcsRemoteBranch.presentable(): String = presentableBranchName(ref)

fun presentableBranchName(refname: String): String = refname.stripRefsPrefix()

@JvmName("presentableOf")
fun presentable(branch: GitRemoteBranch): String = branch.presentable()

@JvmName("presentableOf")
fun presentable(branch: VcsBranch): String = branch.presentable()

@JvmName("presentableOf")
fun presentable(branch: VcsRemoteBranch): String = branch.presentable()

/**
 * Null when the branch has no remote or the remote has no ref; "refs/remotes/origin/main" gives
 * "origin/main".
 */
val GitBranchEntity.upstreamName: String? get() = remote?.let { remote ->
  remote.ref?.let { it.stripRefsPrefix() }
}


/**
 * An existing branch with this refname in the repository keeps its local flag and commit, and only
 * a non-null remote replaces the stored one.
 */
fun ChangeScope.upsertBranch(repository: RepositoryEntity, name: String, commit: GitRef.Commit?, local: Boolean, commitMeta: VcsCommitMeta? = null, remote: GitRemoteBranch? = null): GitBranchEntity {
  val branch = entities(GitBranchEntity.refnameAttr, name).firstOrNull { it.repository == repository } ?: GitBranchEntity.new {
    this[GitBranchEntity.refnameAttr] = name
    this[GitRefEntity.repositoryAttr] = repository
    this[GitBranchEntity.localAttr] = local
    this[GitBranchEntity.commitAttr] = commit?.let { upsertCommit(repository, it.oid, it.short, meta = commitMeta) }
  }
  remote?.let { remote -> branch[GitBranchEntity.remoteAttr] = remote }
  return branch
}

/**
 * Branches absent from the GitBranchesState snapshot give null, not a new entity.
 */
fun ChangeScope.loadBranch(repository: RepositoryEntity, refname: String): GitBranchEntity? {
  entities(GitBranchEntity.refnameAttr, refname).firstOrNull { it.repository == repository }?.let {
    return it
  }
  val branch = repository.findBranch(refname) ?: return null
  val remote = branch.remote?.let { GitRemoteBranch(it) }
  val commit = GitRef.Commit(branch.oid, branch.shortOid)
  return upsertBranch(repository, branch.refname, commit, branch.local, remote = remote)
}

fun RepositoryEntity.localBranches(): List<VcsBranch> = entity(GitBranchesState.repositoryAttr, this)?.localBranches?.branches ?: emptyList()

fun RepositoryEntity.remoteBranches(): List<VcsBranch> = entity(GitBranchesState.repositoryAttr, this)?.remoteBranches?.branches ?: emptyList()

/**
 * For example "main" becomes "refs/heads/main", which findBranch then looks up in the local list.
 */
fun RepositoryEntity.findLocalBranch(name: String): VcsBranch? = findBranch("refs/heads/" + name)

/**
 * Refnames starting with "refs/heads/" are looked up in the local index and all others in the
 * remote index. Each index maps a refname to a position in its branches list. The result is null
 * when the repository has no state or the refname is not indexed.
 */
fun RepositoryEntity.findBranch(refname: String): VcsBranch? {
  val state = entity(GitBranchesState.repositoryAttr, this) ?: return null
  val (index, branches) = if (refname.startsWith("refs/heads/")) {
    state.localBranches.let { it.index to it.branches }
  } else {
    state.remoteBranches.let { it.index to it.branches }
  }
  return branches[index[refname] ?: return null]
}

/**
 * Each prefix is removed at most once, in order, so "refs/heads/feature" gives "feature" and other
 * refs are returned unchanged.
 */
fun String.stripRefsPrefix(): String = removePrefix("refs/heads/").removePrefix("refs/remotes/")
