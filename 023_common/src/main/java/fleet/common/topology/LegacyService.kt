/*
 * Adds read-only helpers on ServiceProviderEntity that derive its host id, connection state,
 * offered api names and typed service entities from the database. It also adds a Kernel shortcut
 * that resolves a service's remote api.
 */
package fleet.common.topology

import com.jetbrains.rhizomedb.Attribute
import com.jetbrains.rhizomedb.DbContext
import com.jetbrains.rhizomedb.attribute
import com.jetbrains.rhizomedb.getOne
import com.jetbrains.rhizomedb.lookup
import com.jetbrains.rhizomedb.mapNotNull
import com.jetbrains.rhizomedb.toCollection

import fleet.api.HostId
import fleet.kernel.Kernel
import fleet.rpc.RemoteApi
import fleet.rpc.RemoteApiDescriptor

import kotlin.reflect.KClass

/* provider */

val ServiceProviderEntity.hostId: HostId get() = this.host.hostId

/**
 * Throws IllegalArgumentException naming the provider and its route when there is no source of
 * truth; otherwise the provider counts as connected if that source is connected or registered
 * locally.
 */
val ServiceProviderEntity.connected: Boolean get() = requireNotNull(sourceOfTruth) { "No source of truth for provider $presentableName ($route)" }.let {
  it.connected || it.isRegisteredLocaly
}

/** Same as [ServiceProviderEntity.connected], called with the provider as argument. */
@JvmName("connectedOf")
fun getConnected(provider: ServiceProviderEntity): Boolean = provider.connected

val ServiceProviderEntity.apis: Set<String> get() {
  val db = DbContext.threadBound
  // Reads the thread-bound database, so a DbContext must be bound. If either attribute does not
  // cast to Attribute, the result is an empty set, and services with a null api are dropped.
  return (attribute(ServiceEntity<*>::provider) as? Attribute<*>)?.let { providerAttribute ->
    (attribute(ServiceEntity<*>::api) as? Attribute<*>)?.let { apiAttribute ->
      db.lookup(providerAttribute, this.eid).mapNotNull {
        db.getOne(it, apiAttribute) as String?
      }.toCollection(HashSet())
    }
  } ?: emptySet()
}

inline fun <reified T: ServiceEntity<*>> ServiceProviderEntity.service(): T? {
  // Returns the first matching service in lookup order, or null if the provider has none of type
  // T.
  return lookup(ServiceEntity<*>::provider, this).firstOrNull { it is T } as T?
}

fun <T: ServiceEntity<*>> ServiceProviderEntity.service(kClass: KClass<T>): T? {
  return lookup(ServiceEntity<*>::provider, this).firstOrNull { kClass.isInstance(it) } as? T
}

/* service */

inline fun <T: RemoteApi<Unit>> Kernel.resolveService(remoteApiDescriptor: RemoteApiDescriptor<T>, service: ServiceEntity<T>): T? {
  return service.resolve(this, remoteApiDescriptor)
}
