package fleet.git.frontend

import fleet.git.common.GitBinary
import fleet.git.protocol.VcsGraphNode
import fleet.git.protocol.VcsGraphQuery
import kotlinx.coroutines.flow.Flow

/**
 * The commits of [repo] that [query] asks for, newest first, run with this git: the call form of [log] that the AI
 * chat's commit attachments and update summaries use.
 */
fun GitBinary.log(repo: RepositoryEntity, query: VcsGraphQuery): Flow<VcsGraphNode> = log(this, repo, query)
