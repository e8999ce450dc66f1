// Stand-in for the AI platform's git model.
package ai.grazie.code.vcs.model

import ai.grazie.utils.mpp.time.Timestamp

data class GitUser(val name: String, val email: String)

data class GitCommitMeta(val subject: String, val body: String, val author: GitUser, val timestamp: Timestamp)

data class GitCommit(val hash: String, val meta: GitCommitMeta)

data class GitRef<Repository>(val commit: GitCommit, val repository: Repository) {
  /** The repository the commit is in. */
  val repositoryRoot: Repository get() = repository
}

interface GitDiffProvider<Repository, Diff> {
  suspend fun diff(repositoryRoot: Repository, paths: List<String>): Diff
  suspend fun diff(ref: GitRef<Repository>, paths: List<String> = emptyList()): Diff
}
