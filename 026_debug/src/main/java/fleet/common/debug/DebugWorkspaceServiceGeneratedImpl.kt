/*
 * Database-backed DebugWorkspaceService entity. Each property reads or writes its attribute
 * through RTget and RTset, using the ids held in entitySchema. The API call is forwarded to an
 * implementation resolved at call time.
 */
package fleet.common.debug

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset
import fleet.common.topology.ServiceEntity2
import fleet.common.topology.ServiceProviderEntity
import fleet.kernel.ResolvableApiEntity
import fleet.kernel.getKernel
import fleet.protocol.debug.DebugSessionCommand
import fleet.protocol.debug.DebugSessionId
import fleet.rpc.RemoteApiDescriptor
import fleet.util.UID
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.channels.ReceiveChannel

class DebugWorkspaceServiceGeneratedImpl(eid: Int, initialized: Boolean, val entitySchema: DebugWorkspaceServiceGeneratedSchema) : BaseEntity(eid, DebugWorkspaceService::class, initialized), DebugWorkspaceService {
  /**
   * Getters cast the stored value to the property type, so a value of another type fails with a
   * ClassCastException on read.
   */
  override var uid: UID
    get() = RTget(this, entitySchema.uidAttr) as UID
    set(value) {
      RTset(this, entitySchema.uidAttr, value)
    }
  override var api: String
    get() = RTget(this, entitySchema.apiAttr) as String
    set(value) {
      RTset(this, entitySchema.apiAttr, value)
    }
  override var provider: ServiceProviderEntity
    get() = RTget(this, entitySchema.providerAttr) as ServiceProviderEntity
    set(value) {
      RTset(this, entitySchema.providerAttr, value)
    }
  /**
   * sourceOfTruth is the only nullable property, so its cast lets a null value through.
   */
  override var sourceOfTruth: ServiceEntity2?
    get() = RTget(this, entitySchema.sourceOfTruthAttr) as ServiceEntity2?
    set(value) {
      RTset(this, entitySchema.sourceOfTruthAttr, value)
    }
  /**
   * Resolves this entity through the kernel taken from the caller's coroutine context and the
   * DebugWorkspaceApi descriptor, then hands the call with the same arguments to the resolved API.
   */
  override suspend fun connectToSession(
    debugSessionId: DebugSessionId,
    commandsChannel: ReceiveChannel<DebugSessionCommand>
  ): Unit  = (this as ResolvableApiEntity<DebugWorkspaceApi>).resolve(coroutineContext.getKernel(), DebugWorkspaceApiRemoteApiDescriptorImpl as RemoteApiDescriptor<DebugWorkspaceApi>).connectToSession(debugSessionId, commandsChannel)
}
