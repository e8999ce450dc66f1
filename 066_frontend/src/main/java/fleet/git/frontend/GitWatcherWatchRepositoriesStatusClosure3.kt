/*
 * Extends an actor and host-service pair into a triple by adding the project root id. The root id
 * is present only once the host reports that the worktree's project root is ready.
 */
package fleet.git.frontend

import fleet.api.ProjectRootId
import fleet.common.topology.Service
import fleet.git.common.checkProjectRootIsReady
import fleet.git.protocol.GitHostApi

internal object GitWatcherWatchRepositoriesStatusClosure3 :
    (Pair<GitStatusUpdater, Service<GitHostApi>>) -> Triple<GitStatusUpdater, Service<GitHostApi>, ProjectRootId>? {
    override fun invoke(pair: Pair<GitStatusUpdater, Service<GitHostApi>>): Triple<GitStatusUpdater, Service<GitHostApi>, ProjectRootId>? {
        val actor = pair.first
        val gitHostService = pair.second

        // A null from the readiness check turns the whole result into null, so no triple is ever
        // built with a missing root id.
        val rootId = gitHostService.checkProjectRootIsReady(actor.repository.worktree, "git_status_worker_cli") ?: return null
        return Triple(actor, gitHostService, rootId)
    }
}
