/*
 * Produces git diff text for AI features by running git on Fleet repository entities. The two diff
 * overloads serve the commit-message feature, for staged changes or for one commit, and both go
 * through the private git helper. uncommitedChanges and commitDiff visit every repository entity
 * and join one diff per repository.
 */
package fleet.ai.frontend.vcs.providers

import ai.grazie.code.vcs.model.GitCommit
import ai.grazie.code.vcs.model.GitCommitMeta
import ai.grazie.code.vcs.model.GitDiffProvider
import ai.grazie.code.vcs.model.GitRef
import ai.grazie.code.vcs.model.GitUser
import ai.grazie.utils.mpp.time.Timestamp
import com.jetbrains.rhizomedb.byEntityType
import fleet.git.frontend.RepositoryEntity
import fleet.git.frontend.withGit
import fleet.git.frontend.worktree
import fleet.git.protocol.VcsCommit
import fleet.kernel.withEntities

/**
 * Minimal hunks and ignored whitespace keep the diff small and drop whitespace-only edits.
 */
internal val VcsAiGenerateCommitMessageDefaultGitArgs = arrayOf("--minimal", "--ignore-all-space")

object FleetGitDiffProvider : GitDiffProvider<RepositoryEntity, String> {


  override suspend fun diff(repositoryRoot: RepositoryEntity, paths: List<String>): String {
    // Staged changes only
    val arguments = buildList {
      addAll(VcsAiGenerateCommitMessageDefaultGitArgs)
      // --cached compares the index to HEAD; "--" stops git from reading paths as revisions, and
      // an empty list diffs the whole repository.
      add("--cached")
      if (paths.isNotEmpty()) {
        add("--")
        addAll(paths)
      }
    }

    return git("diff", arguments, repositoryRoot)
  }

  override suspend fun diff(ref: GitRef<RepositoryEntity>, paths: List<String>): String {
    val hash = ref.commit.hash
    val arguments = buildList {
      addAll(VcsAiGenerateCommitMessageDefaultGitArgs)
      // "hash~" is the commit's first parent, so the range shows just the changes that commit
      // introduced.
      add("$hash~")
      add(hash)
      if (paths.isNotEmpty()) {
        add("--")
        addAll(paths)
      }
    }
    return git("diff", arguments, ref.repositoryRoot)
  }

  // Plain git diff without the default arguments shows unstaged edits; each block is the worktree
  // path, a colon, the diff, then a blank line.
  suspend fun uncommitedChanges(): String {
    return byEntityType(RepositoryEntity::class)
      .map { repository ->
        val diff = repository.withGit("Ai Chat") { binary ->
          binary.exec("diff", listOf()).outputLines().joinToString("\n")
        }
        repository to diff
      }
      .joinToString("") { (repository, diff) ->
        "${repository.worktree.path.joinToString()}:\n" +
        "$diff\n\n"
      }
  }

  suspend fun commitDiff(commit: VcsCommit): String {
    return byEntityType(RepositoryEntity::class)
      .map { repository ->
        val timestamp = Timestamp(1000 * commit.meta.timestampSec)
        val author = GitUser(commit.meta.author.name, commit.meta.author.email)
        val meta = GitCommitMeta(commit.meta.subject, commit.meta.body, author, timestamp)
        val gitCommit = GitCommit(commit.oid.oid, meta)
        val gitRef = GitRef(gitCommit, repository)
        diff(gitRef)
      }
      .joinToString("\n\n")
  }

  // Runs the command in the repository's worktree and returns only its stdout.
  private suspend fun git(command: String, arguments: List<String>, repositoryRoot: RepositoryEntity): String =
    withEntities(repositoryRoot) {
      // A repository whose git cannot run gives an empty diff.
      repositoryRoot.withGit { binary ->
        binary.exec(command, arguments, repositoryRoot.worktree).stdout
      } ?: ""
    }
}
