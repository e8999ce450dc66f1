/*
 * Cached query that finds, through the `provider` reference, the services of the record's provider
 * and keeps only those whose `api` appears in the record's `apis` set.
 */
package fleet.common.services

import com.jetbrains.rhizomedb.CachedQuery
import com.jetbrains.rhizomedb.DbContext
import com.jetbrains.rhizomedb.Q
import com.jetbrains.rhizomedb.lookup

import fleet.common.topology.ServiceEntity

internal data class ServiceQuery(val serviceInfo: DocumentServiceInfoEntity) : CachedQuery<Set<ServiceEntity<*>>> {
  override fun DbContext<Q>.query(): Set<ServiceEntity<*>> {
    // If `apis` is empty, or no service of this provider matches, the result is an empty set.
    return ServiceEntity<*>::provider.lookup(serviceInfo.serviceProviderEntity)
      .filter {
        serviceInfo.apis.contains(it.api)
      }.toSet()
  }
}
