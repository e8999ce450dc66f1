/*
 * Loads the user's own workspaces for FleetIdeType through a channel request with batches of 50,
 * then keeps reacting to updates. Each workspace in the initial reply, and afterwards each
 * workspace from the update channel, goes to workspaceChange with a new lifetime taken from
 * wsLifetime.next(). The account's workspacesLoaded flag is set between these two phases.
 */
package fleet.plugins.space

import circlet.rd.api.RdWorkspaceOwnerFilter
import circlet.rd.api.impl.rdPersonalWorkspacesService
import fleet.kernel.change
import kotlinx.coroutines.CoroutineScope
import libraries.coroutines.extra.LifetimeSource
import libraries.coroutines.extra.forEach
import runtime.reactive.SequentialLifetimes

internal class SpaceWorkspaceServiceWatchWorkspacesClosure2x1(
  private val service: SpaceWorkspaceService,
  private val lifetime: LifetimeSource,
  private val spaceAccount: SpaceAccount,
  private val wsLifetime: SequentialLifetimes,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    val account = spaceAccount
    val res = rdPersonalWorkspacesService(api(account)).getPersonalWorkspacesChannelV2(
      lifetime = lifetime,
      devEnvState = DevEnvVisibleStates,
      workspaceIdeTypeId = FleetIdeType,
      projectRecId = null,
      query = null,
      filter = RdWorkspaceOwnerFilter.OwnedByMe,
      batchSize = 50
    )
    val initial = res.initial
    // The initial reply is a list of batches, and flattening it gives a single list of workspaces.
    val workspaces = initial.items.flatMap {
      it.workspacesBatch.data
    }
    val changes = res.channel
    for (ws in workspaces) {
      workspaceChange(service.pluginScope, ws, spaceAccount, wsLifetime.next())
    }
    change {
      set(spaceAccount, SpaceAccount.workspacesLoadedAttr, true)
    }
    changes.forEach {
      println("changes:")
      workspaceChange(service.pluginScope, it.workspaceRef, spaceAccount, wsLifetime.next())
    }
  }
}
