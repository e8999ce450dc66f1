package fleet.common.topology

import fleet.api.Os
import fleet.rpc.RemoteApi

/**
 * The entity side of an rpc client stub of a service entity: the stub only calls the service's api and stands
 * for no entity, so reading or writing its attributes fails.
 */
open class DetachedServiceEntity<T : RemoteApi<*>> : ServiceEntity<T> {
  protected fun detached(): Nothing = throw UnsupportedOperationException("an rpc client stub is not an entity")

  override val eid: Int get() = detached()
  override var api: String
    get() = detached()
    set(_) = detached()
  override var provider: ServiceProviderEntity
    get() = detached()
    set(_) = detached()
  override var sourceOfTruth: ServiceEntity2?
    get() = detached()
    set(_) = detached()
}

/** [DetachedServiceEntity] of a service tied to a host. */
open class DetachedHostServiceEntity<T : RemoteApi<*>> : DetachedServiceEntity<T>(), HostServiceEntity<T> {
  override var servingHost: HostEntity
    get() = detached()
    set(_) = detached()
  override var os: Os
    get() = detached()
    set(_) = detached()
}
