/*
 * Entity-backed NetworkService whose properties are read and written with RTget and RTset, using
 * the attributes of the given NetworkServiceGeneratedSchema. The TCP socket calls are not served
 * locally. Each call resolves this entity against the kernel of the current coroutine context
 * through the TCPSocketApi remote descriptor. It then forwards the call to the resolved api.
 * Property access therefore depends on the schema's attributes, and the socket calls depend on the
 * calling coroutine's kernel.
 */
package fleet.common

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset
import fleet.api.Os
import fleet.api.Socket
import fleet.api.TCPSocketApiRemoteApiDescriptorImpl
import fleet.common.topology.HostEntity
import fleet.common.topology.ServiceEntity2
import fleet.common.topology.ServiceProviderEntity
import fleet.kernel.ResolvableApiEntity
import fleet.kernel.kernel
import fleet.rpc.core.Blob
import fleet.util.UID
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.SendChannel

/**
 * {Api=TCPSocketApi}
 */
internal class NetworkServiceGeneratedImpl(eid: Int, initialized: Boolean, val entitySchema: NetworkServiceGeneratedSchema) : BaseEntity(eid, NetworkService::class, initialized), NetworkService {
  /**
   * Getters cast the stored value to the property type. For every non-nullable property, a null or
   * differently typed value makes the cast throw.
   */
  override var uid: UID
    /**
     * Not nullable
     * type: UID
     */
    get() = RTget(entitySchema.uidAttr) as UID
    set(value) = RTset(entitySchema.uidAttr, value)

  override var api: String
    /**
     * Not nullable
     * type: String
     */
    get() = RTget(entitySchema.apiAttr) as String
    set(value) = RTset(entitySchema.apiAttr, value)

  override var provider: ServiceProviderEntity
    /**
     * Not nullable
     * type: Ref<ServiceProviderEntity>
     */
    get() = RTget(entitySchema.providerAttr) as ServiceProviderEntity
    set(value) = RTset(entitySchema.providerAttr, value)

  /**
   * This is the one property whose getter allows null, so an unset source of truth reads as null
   * instead of failing the cast.
   */
  override var sourceOfTruth: ServiceEntity2?
    /**
     * Nullable
     * type: Ref<ServiceEntity2>
     */
    get() = RTget(entitySchema.sourceOfTruthAttr) as ServiceEntity2?
    set(value) = RTset(entitySchema.sourceOfTruthAttr, value)

  override var os: Os
    /**
     * Not nullable
     * type: Enum<Os>
     */
    get() = RTget(entitySchema.osAttr) as Os
    set(value) = RTset(entitySchema.osAttr, value)

  override var servingHost: HostEntity
    /**
     * Not nullable
     * type: Ref<HostEntity>
     */
    get() = RTget(entitySchema.servingHostAttr) as HostEntity
    set(value) = RTset(entitySchema.servingHostAttr, value)

  override suspend fun accept(connections:SendChannel<Socket<Blob>>): Int {
    val remoteProxy = this
    // Resolution runs again on every call, so the target follows the kernel of whichever coroutine
    // calls. The resolved accept result is returned unchanged.
    val resolved = remoteProxy.resolve(coroutineContext.kernel, TCPSocketApiRemoteApiDescriptorImpl)
    return resolved.accept(connections)
  }

  override suspend fun connect(port:Int, input:ReceiveChannel<Blob>, output:SendChannel<Blob>): Unit {
    val remoteProxy = this
    // The resolution is the same as in accept. The channels go to the resolved api and are not
    // read here.
    val resolved = remoteProxy.resolve(coroutineContext.kernel, TCPSocketApiRemoteApiDescriptorImpl)
    return resolved.connect(port, input, output)
  }
}
