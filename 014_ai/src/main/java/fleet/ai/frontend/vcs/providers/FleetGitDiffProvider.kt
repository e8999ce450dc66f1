/*
 * Turns diff requests into argument lists for a git "diff" command and collects text about changes
 * across every known repository. The two diff overloads build the arguments and pass them to git,
 * which hands the command, arguments and repository to withEntities. The other methods loop over
 * RepositoryEntity.all() and join one text block per repository: uncommitted changes, files from
 * the current user's last five commits on HEAD, or one commit's diff.
 */
package fleet.ai.frontend.vcs.providers

import ai.grazie.code.vcs.model.GitCommit
import ai.grazie.code.vcs.model.GitCommitMeta
import ai.grazie.code.vcs.model.GitDiffProvider
import ai.grazie.code.vcs.model.GitRef
import ai.grazie.code.vcs.model.GitUser
import ai.grazie.utils.mpp.time.Timestamp
import fleet.ai.frontend.api.collectFilesContext
import fleet.git.frontend.RepositoryEntity
import fleet.git.frontend.log
import fleet.git.frontend.withGit
import fleet.git.frontend.worktree
import fleet.git.protocol.VcsCommit
import fleet.git.protocol.VcsGraphQuery
import fleet.kernel.withEntities
import kotlinx.coroutines.flow.toList

object FleetGitDiffProvider : GitDiffProvider<RepositoryEntity, String> {
  override suspend fun diff(
    repositoryRoot: RepositoryEntity,
    paths: List<String>,
    ignoreWhitespace: Boolean,
    onlyCached: Boolean,
  ): String {
    val arguments = buildList {
      add("--minimal")
      if (ignoreWhitespace) {
        add("--ignore-all-space")
      }
      if (onlyCached) {
        add("--cached")
      }
      // "--" ends options and revisions, so each following entry is read as a path. An empty list
      // leaves it out, and the diff then covers the whole tree.
      if (paths.isNotEmpty()) {
        add("--")
        addAll(paths)
      }
    }
    return git("diff", arguments, repositoryRoot)
  }

  override suspend fun diff(ref: GitRef<RepositoryEntity>, paths: List<String>, ignoreWhitespace: Boolean): String {
    val arguments = buildList {
      add("--minimal")
      if (ignoreWhitespace) {
        add("--ignore-all-space")
      }
      val hash = ref.commit.hash
      // The trailing "~" names the parent, so hash abc gives "abc~..abc": only the changes that
      // commit introduced.
      val fromRef = "$hash~"
      val toRef = hash
      add("$fromRef..$toRef")
      if (paths.isNotEmpty()) {
        add("--")
        addAll(paths)
      }
    }
    return git("diff", arguments, ref.repositoryRoot)
  }

  internal suspend fun git(command: String, arguments: List<String>, repositoryRoot: RepositoryEntity): String {
    // The command and arguments travel inside the closure object together with the repository
    // passed to withEntities.
    return withEntities(repositoryRoot, body = FleetGitDiffProviderGitClosure2(repositoryRoot, command, arguments))
  }

  suspend fun uncommitedChanges(): String {
    val repositories = RepositoryEntity.all()
    val diffs = repositories.map { repository ->
      repository to withGit(repository, "Ai Chat", FleetGitDiffProviderUncommitedChangesClosure2x1(repository))
    }
    return diffs.joinToString(separator = "", transform = FleetGitDiffProviderUncommitedChangesClosure3)
  }

  suspend fun lastCommitsChanges(): String {
    val repositories = RepositoryEntity.all()
    val diffs = repositories.map { repository ->
      repository to withGit(repository, "Ai Chat") {
        // the current user's last five commits on HEAD
        val logFlow = log(repository, VcsGraphQuery(
          0L,
          repository.head.asRef(),
          authors = listOfNotNull(repository.gitUser),
          extraArgs = listOf("-n", "5")
        ))
        // toSet keeps a file only once when several of the commits touched it. Blank lines are
        // dropped later, before the context is built.
        logFlow.toList().flatMap { graphNode ->
          exec("show", listOf("--name-only", "--pretty=format:\"\"", graphNode.commit.oid.oid), repository.worktree)
            .outputLines()
        }.toSet()
      }
    }
    val repositoryChanges = diffs.map { (repository, diff) ->
      repository.worktree.collectFilesContext((diff ?: emptySet()).filter { it.isNotBlank() }.toList())
    }
    return repositoryChanges.joinToString(prefix = "Last changed files by current user:\n", separator = "\n\n")
  }

  suspend fun commitDiff(commit: VcsCommit): String {
    val repositories = RepositoryEntity.all()
    val diffs = repositories.map { repository ->
      val meta = GitCommitMeta(commit.meta.subject, commit.meta.body, GitUser(commit.meta.author.name, commit.meta.author.email), Timestamp(1000 * commit.meta.timestampSec))
      // The same hash is paired with every repository, and the ref overload diffs it against its
      // parent.
      diff(GitRef(GitCommit(commit.oid.oid, meta), repository))
    }
    return diffs.joinToString(separator = "\n\n")
  }
}
