// Stand-in for the AI platform's commit message feature. It runs as an AI task, which is not
// available here, so the answer fails as the task call does.
package ai.grazie.code.features.vcs

import ai.grazie.api.gateway.client.SuspendableAPIGatewayClient
import ai.grazie.code.vcs.model.GitDiffProvider
import ai.grazie.model.task.data.TaskStreamText
import ai.grazie.model.task.library.v2.vcs.fleet.VcsGenerateCommitMessageV2Task
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map

class VcsGenerateCommitMessageFeature<Repository, Diff>(
  private val gitDiffProvider: GitDiffProvider<Repository, Diff>,
  private val taskExecutor: SuspendableAPIGatewayClient.Tasks,
) {
  /** A message for the changes of [repositories] (all their paths). */
  fun generate(repositories: List<Repository>, existingMessage: String? = null): Flow<String> = flow {
    val diff = StringBuilder()
    for (r in repositories) diff.append(gitDiffProvider.diff(r, emptyList())).append('\n')
    taskExecutor.execute(VcsGenerateCommitMessageV2Task.default(diff.toString(), existingMessage))
      .filterIsInstance<TaskStreamText>().map { it.content }.collect { emit(it) }
  }
}
