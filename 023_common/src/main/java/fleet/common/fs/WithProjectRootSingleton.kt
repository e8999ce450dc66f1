package fleet.common.fs

import com.jetbrains.rhizomedb.entities
import fleet.api.isReadyForRequests
import fleet.api.topology.ApiKey
import fleet.common.topology.Service
import fleet.common.topology.obtainServiceWithUglyWorkaround
import fleet.kernel.waitForNotNull
import fleet.kernel.withEntities
import fleet.rpc.RemoteApi

/**
 * Waits until a provider that is ready for requests on [root] offers the api of [apiKey], then runs [body] with that
 * service and returns its result; the run is cancelled when [root] goes away.
 */
suspend fun <A : RemoteApi<*>, T> withProjectRootSingleton(
  apiKey: ApiKey<A>,
  root: SharedProjectRootEntity,
  body: suspend (Service<A>) -> T,
): T {
  val service = waitForNotNull {
    entities(SharedProjectRootStatusEntity.rootAttr, root)
      .filter { isReadyForRequests(it.status) }
      .firstNotNullOfOrNull { obtainServiceWithUglyWorkaround(it.provider, apiKey) }
  }
  return withEntities(root) { body(service) }
}
