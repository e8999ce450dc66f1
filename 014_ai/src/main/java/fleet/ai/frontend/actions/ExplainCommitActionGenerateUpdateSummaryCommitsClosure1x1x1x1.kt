/*
 * Runs git log on the repository with a graph query for the given diff ref. It maps each log entry
 * to its commit and suspends until the whole flow is collected into a list.
 */
package fleet.ai.frontend.actions

import fleet.git.common.GitBinary
import fleet.git.frontend.RepositoryEntity
import fleet.git.frontend.log
import fleet.git.protocol.GitRef
import fleet.git.protocol.VcsCommit
import fleet.git.protocol.VcsGraphQuery

import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.toList

internal class ExplainCommitActionGenerateUpdateSummaryCommitsClosure1x1x1x1(
  private val ref: GitRef.Diff,
  private val repository: RepositoryEntity,
) : suspend (GitBinary) -> List<VcsCommit> {
  override suspend fun invoke(git: GitBinary): List<VcsCommit> {
    val query = VcsGraphQuery(ref = ref)
    return git.log(repository, query).map { it.commit }.toList()
  }
}
