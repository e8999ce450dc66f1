package fleet.git.frontend

import com.jetbrains.rhizomedb.ChangeScope
import fleet.api.FileAddress
import fleet.git.common.withGit
import fleet.git.protocol.GitRef
import fleet.git.protocol.Oid

/** What HEAD of a repository points at: a branch ([GitRef.Symbolic]) or, when detached, a commit ([GitRef.Commit]). */
typealias GitHead = GitRef

/**
 * Reads HEAD of the repository at [worktree] with git: the branch it names (with its commit, none on an
 * unborn branch) or the detached commit; null when git fails or HEAD does not resolve.
 */
suspend fun resolveHead(worktree: FileAddress): GitHead? =
  withGit(worktree, "resolve HEAD") { git ->
    val symbolic = git.exec("symbolic-ref", listOf("-q", "HEAD"), worktree)
    val full = git.exec("rev-parse", listOf("-q", "--verify", "HEAD"), worktree)
    val short = git.exec("rev-parse", listOf("-q", "--verify", "--short", "HEAD"), worktree)
    val commit = if (full.exitCode == 0 && full.stdout.isNotBlank())
      GitRef.Commit(Oid(full.stdout.trim()), short.stdout.trim().ifEmpty { full.stdout.trim() })
    else null
    when {
      symbolic.exitCode == 0 && symbolic.stdout.isNotBlank() -> GitRef.Symbolic(symbolic.stdout.trim(), commit)
      else -> commit
    }
  }

/**
 * The ref entity of [repository] for [head]: its branch (pointed at the head's commit, with the remote branch it
 * tracks once the branches are read) or its commit.
 */
fun createHeadEntity(change: ChangeScope, repository: RepositoryEntity, head: GitHead): GitRefEntity = with(change) {
  when (head) {
    is GitRef.Commit -> upsertCommit(repository, head.oid, head.short)
    is GitRef.Symbolic -> upsertBranch(repository, head.name, head.commit, local = true,
                                       remote = repository.findBranch(head.name)?.remote?.let { GitRemoteBranch(it) }).also { branch ->
      branch[GitBranchEntity.commitAttr] = head.commit?.let { upsertCommit(repository, it.oid, it.short) }
    }
    else -> error("HEAD cannot be $head")
  }
}
