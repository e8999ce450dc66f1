package fleet.mercury.frontend.util

import fleet.api.topology.ApiKey
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.services.singleService
import fleet.kernel.withEntities
import fleet.rpc.RemoteApi
import fleet.rpc.client.durable

/**
 * Runs [body] on the [apiKey] service of the configured Android project root, while its provider lives;
 * null when there is no Android root or no such service for it.
 */
suspend fun <A : RemoteApi<*>, T> withAndroidService(apiKey: ApiKey<A>, body: suspend A.(SharedProjectRootEntity) -> T): T? {
  val root = findConfiguredAndroidProjectRoot() ?: return null
  val service = singleService(apiKey, root) ?: return null
  return withEntities(service.provider) {
    durable { service.api.body(root) }
  }
}
