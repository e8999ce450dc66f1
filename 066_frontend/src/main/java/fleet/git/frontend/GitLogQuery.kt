package fleet.git.frontend

import fleet.git.common.GitBinary
import fleet.git.common.GitCancellationToken
import fleet.git.protocol.VcsGraphNode
import fleet.git.protocol.VcsGraphQuery
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import java.util.concurrent.atomic.AtomicReference

/**
 * The commits [query] asks for in [repo], newest first, from its ref (HEAD when it names none) and
 * less what its excluded arguments leave out (they go to git as they are, `--not --remotes`), touching its paths and written by its
 * authors when it names some; the first [VcsGraphQuery.offset] commits are skipped, and each node
 * carries its place in the whole log. The search text of the query keeps the commits whose message
 * holds it or whose id starts with it. A failing git is logged and ends the flow.
 */
internal fun log(git: GitBinary, repo: RepositoryEntity, query: VcsGraphQuery): Flow<VcsGraphNode> = flow {
  val failed = AtomicReference<Boolean?>(false)
  val hasRecords = AtomicReference<Boolean?>(true)
  val skip = AtomicReference<Long?>(query.offset)
  val arguments = buildList {
    add(REV_LIST_FORMAT)
    if (query.offset > 0) add("--skip=${query.offset}")
    query.authors.forEach { add("--author=${it.email}") }
    addAll(query.extraArgs)
    add(query.ref?.toGit() ?: "HEAD")
    addAll(query.excluded)
    if (query.paths.isNotEmpty()) {
      add("--")
      addAll(query.paths)
    }
  }
  git.exec("log", arguments, repo.worktree, GitCancellationToken(), GitLogLogClosure1x1(this, failed, hasRecords, skip, query))
}
