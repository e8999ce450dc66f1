/*
 * Registers service providers on the current workspace's host, either within a plugin contribution
 * scope or, through serveWorkspace, for as long as a suspending caller keeps running. All three
 * public entry points go through impl, which reads the workspace host id and registers a provider
 * with a fresh provider id, the given route and a body that receives the callee scope.
 * serveWorkspace ties the provider entity to a Job, so the entity is deleted in a later
 * transaction once that job completes.
 */
package fleet.workspace.topology

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.Entity

import fleet.api.topology.ProviderId
import fleet.api.topology.WORKSPACE_ROUTE
import fleet.common.currentWorkspaceOrDie
import fleet.common.topology.ApiRegistration
import fleet.common.topology.ServiceProvider2
import fleet.common.topology.impl.registerServiceProvider
import fleet.kernel.Transactor
import fleet.kernel.change
import fleet.kernel.onComplete
import fleet.kernel.plugins.ContributionScope
import fleet.util.UID
import fleet.util.async.use

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.supervisorScope

fun ContributionScope.workspaceServices(
  presentableName: String,
  body: ApiRegistration.(calleeScope: CoroutineScope) -> Unit,
) {
  // A random route is used here, unlike builtInWorkspaceServices, which always registers on the
  // fixed WORKSPACE_ROUTE.
  impl(this, contributorScope, presentableName, UID.Companion.random(), body)
}

fun ContributionScope.builtInWorkspaceServices(
  body: ApiRegistration.(calleeScope: CoroutineScope) -> Unit,
) {
  impl(this, contributorScope, "Workspace server", WORKSPACE_ROUTE, body)
}

private suspend fun <T : Entity> lifetimedEntity(job: Job, factory: ChangeScope.() -> T): T =
  change {
    lifetimedEntity(this, job, factory)
  }

// Creates the entity and deletes it again once the job completes.
private fun <T : Entity> lifetimedEntity(changeScope: ChangeScope, job: Job, factory: ChangeScope.() -> T): T {
  val e = changeScope.factory()
  // Deletion runs as its own asynchronous change through the Transactor given by onComplete,
  // because a completion handler cannot suspend.
  changeScope.onComplete { k: Transactor ->
    job.invokeOnCompletion {
      k.changeAsync {
        delete(e)
      }
    }
  }
  return e
}

suspend fun serveWorkspace(
  presentableName: String,
  body: ApiRegistration.(calleeScope: CoroutineScope) -> Unit,
): Nothing {
  supervisorScope {
    val job = Job()
    job.use { lifetime ->
      lifetimedEntity(lifetime) {
        // The supervisorScope serves as the callee scope, so the services' work runs under this
        // call.
        impl(this, this@supervisorScope, presentableName, UID.random(), body)
      }
      // This never returns normally, which is what the Nothing result type relies on; the
      // registration lasts until this coroutine is cancelled.
      awaitCancellation()
    }
  }
}

private fun impl(
  changeScope: ChangeScope,
  calleeScope: CoroutineScope,
  presentableName: String,
  route: UID,
  body: ApiRegistration.(calleeScope: CoroutineScope) -> Unit,
): ServiceProvider2 {
  // The host id comes from the current workspace, so a workspace must be available at registration
  // time.
  val workspaceHostId = currentWorkspaceOrDie().workspaceHostId
  return changeScope.registerServiceProvider(
    2,
    presentableName,
    ProviderId.random(),
    route,
    workspaceHostId,
    calleeScope,
  ) { body(this, calleeScope) }
}
