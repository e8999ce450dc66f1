package fleet.common.fs

import fleet.api.isReadyForRequests
import fleet.api.topology.ApiKey
import fleet.common.topology.Service
import fleet.common.topology.ServiceEntity
import fleet.common.topology.obtainServiceWithUglyWorkaround
import fleet.common.topology.service
import fleet.kernel.rete.each
import fleet.kernel.rete.filter
import fleet.kernel.rete.launchOnEach
import fleet.kernel.waitForNotNull
import fleet.kernel.withEntities
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import fleet.rpc.RemoteApi
import kotlinx.coroutines.launch
import kotlin.reflect.KClass

/**
 * Runs [body] once for each project root that is ready for requests and whose provider offers a service of type [S],
 * as soon as that service exists; the run is cancelled when the root, its status or the service goes away.
 */
inline fun <reified S : ServiceEntity<*>> CoroutineScope.launchOnEachService(noinline body: suspend (S, SharedProjectRootEntity) -> Unit): Job =
  launchOnEachService(S::class, body)

fun <S : ServiceEntity<*>> CoroutineScope.launchOnEachService(serviceClass: KClass<S>, body: suspend (S, SharedProjectRootEntity) -> Unit): Job =
  launch {
    each(SharedProjectRootStatusEntity::class)
      .filter { isReadyForRequests(it.status) }
      .launchOnEach { statusEntity ->
        val service = waitForNotNull { statusEntity.projectRootService.provider.service(serviceClass) }
        val projectRoot = statusEntity.root
        withEntities(projectRoot, service) {
          body(service, projectRoot)
        }
      }
  }

/**
 * Runs [body] once for each project root that is ready for requests and whose provider offers the api of [apiKey],
 * with the root and the service; each run is cancelled when its root or status goes away.
 * Returns when cancelled.
 */
suspend fun <A : RemoteApi<*>> launchOnEachService(apiKey: ApiKey<A>, body: suspend (SharedProjectRootEntity, Service<A>) -> Unit) {
  each(SharedProjectRootStatusEntity::class)
    .filter { isReadyForRequests(it.status) }
    .launchOnEach { statusEntity ->
      val service = waitForNotNull { obtainServiceWithUglyWorkaround(statusEntity.provider, apiKey) }
      val projectRoot = statusEntity.root
      withEntities(projectRoot) {
        body(projectRoot, service)
      }
    }
}
