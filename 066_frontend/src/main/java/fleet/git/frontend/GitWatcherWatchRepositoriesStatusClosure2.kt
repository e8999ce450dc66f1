/*
 * Finds the git host service for an actor's worktree host and pairs the two, or returns null when
 * no service is found. The pair type is exactly what GitWatcherWatchRepositoriesStatusClosure3
 * takes.
 */
package fleet.git.frontend

import fleet.common.topology.Service
import fleet.git.common.findGitHostService
import fleet.git.protocol.GitHostApi

internal object GitWatcherWatchRepositoriesStatusClosure2 :
    (GitStatusUpdater) -> Pair<GitStatusUpdater, Service<GitHostApi>>? {
    override fun invoke(actor: GitStatusUpdater): Pair<GitStatusUpdater, Service<GitHostApi>>? {
        val gitHostService = findGitHostService(actor.repository.worktree.hostId)
        if (gitHostService == null) {
            return null
        }
        return actor to gitHostService
    }
}
