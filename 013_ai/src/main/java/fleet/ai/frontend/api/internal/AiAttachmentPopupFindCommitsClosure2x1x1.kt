/*
 * Fetches commit attachments for the popup: it runs git log on the repository starting from HEAD,
 * passing the typed prefix in the query, and maps each log node to a commit attachment for the
 * repository's worktree.
 */
package fleet.ai.frontend.api.internal

import fleet.ai.frontend.CommitAiAttachment
import fleet.git.common.GitBinary
import fleet.git.frontend.RepositoryEntity
import fleet.git.frontend.log
import fleet.git.frontend.worktree
import fleet.git.protocol.VcsGraphQuery

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.take

internal class AiAttachmentPopupFindCommitsClosure2x1x1(private val repo: RepositoryEntity, private val position: AiAttachmentsPopup.Position) :
  suspend (GitBinary) -> Flow<CommitAiAttachment> {
  override suspend fun invoke(git: GitBinary): Flow<CommitAiAttachment> {
    val upstream = git.log(repo, VcsGraphQuery(0, repo.head.asRef(), position.prefix))
    // Only the first five commits are emitted.
    return upstream.map { node -> CommitAiAttachment(repo.worktree, node.commit) }.take(5)
  }
}
