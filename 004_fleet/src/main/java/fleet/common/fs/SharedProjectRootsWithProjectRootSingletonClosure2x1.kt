/*
 * Defers a singleService lookup for one API key and one project root until it is invoked; the
 * result may be null.
 */
package fleet.common.fs

import fleet.api.topology.ApiKey
import fleet.common.services.singleService
import fleet.common.topology.Service

internal class SharedProjectRootsWithProjectRootSingletonClosure2x1(private val apiKey: ApiKey<*>, private val projectRootEntity: SharedProjectRootEntity) : () -> Service<*>? {
  override fun invoke(): Service<*>? {
    return singleService(apiKey,
                         projectRootEntity)
  }
}
