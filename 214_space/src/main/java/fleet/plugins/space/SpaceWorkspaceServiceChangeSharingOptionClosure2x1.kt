/*
 * Asks the remote workspace service, through the current account's API, to mark the workspace with
 * spaceId as shared.
 */
package fleet.plugins.space

import circlet.rd.api.impl.rdWorkspaceService
import kotlinx.coroutines.CoroutineScope

class SpaceWorkspaceServiceChangeSharingOptionClosure2x1(private val service: SpaceWorkspaceService,
                                                         private val spaceId: String) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // service.account is read when the closure runs.
    rdWorkspaceService(service.account.api()).share(spaceId, true)
  }
}
