/*
 * Entity view of a rename service stored in the database. Each property reads or writes an
 * attribute whose id comes from the shared schema object. The API method is forwarded to the
 * remote implementation resolved for this entity.
 */
package fleet.common.code.rename

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset
import fleet.common.topology.ServiceEntity2
import fleet.common.topology.ServiceProviderEntity
import fleet.kernel.Kernel
import fleet.kernel.ResolvableApiEntity
import fleet.kernel.getKernel
import fleet.protocol.code.rename.RenameApi
import fleet.protocol.code.rename.RenameApiRemoteApiDescriptorImpl
import fleet.protocol.code.rename.RenameSession
import fleet.rpc.RemoteApiDescriptor
import fleet.util.UID
import kotlin.coroutines.coroutineContext

/**
 * RenameServiceGeneratedSchema.create builds instances and passes itself as entitySchema, so all
 * entities share one set of attribute ids.
 */
class RenameServiceGeneratedImpl(
  eid: Int,
  initialized: Boolean,
  val entitySchema: RenameServiceGeneratedSchema
) : BaseEntity(
    eid = eid,
    entityClass = RenameService::class,
    initialized = initialized
), RenameService {
  override var uid: UID
    get() {
      // If the attribute holds no value, this non-null cast throws; sourceOfTruth is the only
      // nullable property.
      return RTget(this, entitySchema.uidAttr) as UID
    }
    set(value) {
      RTset(this, entitySchema.uidAttr, value)
    }

  override var api: String
    get() {
      return RTget(this, entitySchema.apiAttr) as String
    }
    set(value) {
      RTset(this, entitySchema.apiAttr, value)
    }

  override var provider: ServiceProviderEntity
    get() {
      return RTget(this, entitySchema.providerAttr) as ServiceProviderEntity
    }
    set(value) {
      RTset(this, entitySchema.providerAttr, value)
    }

  override var sourceOfTruth: ServiceEntity2?
    get() {
      return RTget(this, entitySchema.sourceOfTruthAttr) as ServiceEntity2?
    }
    set(value) {
      RTset(this, entitySchema.sourceOfTruthAttr, value)
    }

  // Resolves the remote API through the kernel of the calling coroutine and delegates to it
  override suspend fun createRenameSession(): RenameSession {
    return (this as ResolvableApiEntity<RenameApi>).resolve(kernel = getKernel(coroutineContext), remoteApiDescriptor = RenameApiRemoteApiDescriptorImpl).createRenameSession()
  }

  override fun resolve(kernel: Kernel,
                       remoteApiDescriptor: RemoteApiDescriptor<RenameApi>): RenameApi {
    // Uses the resolve implementation inherited through RenameService, which createRenameSession
    // above calls with the protocol-level descriptor.
    return super<RenameService>.resolve(kernel = kernel, remoteApiDescriptor =
        remoteApiDescriptor)
  }
}
