package fleet.frontend.topology

import com.jetbrains.rhizomedb.delete
import com.jetbrains.rhizomedb.lookup
import com.jetbrains.rhizomedb.new
import fleet.api.ProjectRoot
import fleet.api.topology.ProviderId
import fleet.common.ProjectRootsHookService
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.fs.SharedProjectRootStatusEntity
import fleet.common.topology.ApiRegistration
import fleet.common.topology.impl.registerServiceProvider
import fleet.common.topology.isRegisteredLocaly
import fleet.frontend.application
import fleet.kernel.change
import fleet.kernel.launchOnEachEntity
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.worker
import fleet.kernel.rete.collectLatest
import fleet.kernel.rete.query
import fleet.rpc.client.durable
import fleet.util.UID
import fleet.util.capitalizeLocaleAgnostic
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Registers a frontend service provider whose services are built by body, which receives the API
 * registration and the contributor scope that also bounds the provider's capabilities.
 */
fun ContributionScope.frontendServices(presentableName: String, body: ApiRegistration.(CoroutineScope) -> Unit) {
  // The provider name is "local" plus the capitalized presentable name, e.g. "search" gives
  // "localSearch"; provider and instance ids are fresh random values on every call.
  registerServiceProvider(defaultPart, "local" + presentableName.capitalizeLocaleAgnostic(), ProviderId.random(), UID.random(), runningOnHostId = application.localServicesHostId, calleeScope = contributorScope, body = {
    body(this, contributorScope)
  })
}

/**
 * The providers of [frontendServices] live in this frontend's part of the database, which the workspace does not see, so
 * its project roots broadcast never reaches them: here each of their project roots hooks is told of the shared project
 * roots whenever they change, and its statuses of them are kept beside it, where a document's services
 * (fleet.common.services.services) look for a ready root of their provider. SmartModePlugin keeps their document statuses.
 */
fun ContributionScope.frontendServicesProjectRoots() {
  worker("frontend services project roots") {
    launchOnEachEntity<ProjectRootsHookService> { hook ->
      // the hooks that the frontend mirrors from its own endpoints (those of the local file system daemon are the dock's)
      if (hook.provider.sourceOfTruth?.isRegisteredLocaly != true) return@launchOnEachEntity
      launch {
        query { SharedProjectRootEntity.all().map { ProjectRoot(it.id, it.fileAddress, it.tag.label) } }
          .collectLatest { roots -> durable { hook.openProjectRoots(roots) } }
      }
      durable {
        hook.getProjectRootStatuses().collect { statuses ->
          change {
            val (kept, dropped) = lookup(SharedProjectRootStatusEntity::projectRootService, hook).partition { it.root.id in statuses }
            dropped.forEach { delete(it) }
            for ((id, status) in statuses) {
              val root = SharedProjectRootEntity.all().firstOrNull { it.id == id } ?: continue
              val existing = kept.firstOrNull { it.root == root }
              if (existing == null) {
                new(SharedProjectRootStatusEntity::class) {
                  this.root = root
                  this.projectRootService = hook
                  this.status = status
                }
              }
              else if (existing.status != status) {
                existing.status = status
              }
            }
          }
        }
      }
    }
  }
}
