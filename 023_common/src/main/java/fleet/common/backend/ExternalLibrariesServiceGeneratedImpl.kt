/*
 * Database-backed entity for the external libraries service: each property reads and writes its
 * attribute in entitySchema through RTget and RTset, and the API call is forwarded to whatever
 * resolve yields for the kernel of the calling coroutine.
 */
package fleet.common.backend

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset
import fleet.plugins.smartMode.protocol.ExternalLibrariesApi
import fleet.plugins.smartMode.protocol.ExternalLibrariesApiRemoteApiDescriptorImpl
import fleet.plugins.smartMode.protocol.LibraryUpdate
import fleet.api.ProjectRootId
import fleet.common.topology.ServiceEntity2
import fleet.common.topology.ServiceProviderEntity
import fleet.kernel.Kernel
import fleet.kernel.getKernel
import fleet.rpc.RemoteApiDescriptor
import fleet.util.UID
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.flow.Flow

class ExternalLibrariesServiceGeneratedImpl(eid: Int,
                                            initialized: Boolean,
                                            val entitySchema: ExternalLibrariesServiceGeneratedSchema) : BaseEntity(eid, ExternalLibrariesService::class, initialized), ExternalLibrariesService {
  /**
   * The getter casts the stored value, so a value of another type fails with ClassCastException;
   * the same holds for the other properties.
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
   * Unlike the other three, this is cast to a nullable type, so a null from RTget passes instead
   * of failing.
   */
  override var sourceOfTruth: ServiceEntity2?
    get() = RTget(this, entitySchema.sourceOfTruthAttr) as ServiceEntity2?
    set(value) {
      RTset(this, entitySchema.sourceOfTruthAttr, value)
    }

  /**
   * The caller's coroutine context must carry a kernel, and the API is resolved again on every
   * call rather than kept.
   */
  override suspend fun subscribeForLibrariesUpdates(projectId: ProjectRootId): Flow<LibraryUpdate> {
    return resolve(getKernel(coroutineContext), ExternalLibrariesApiRemoteApiDescriptorImpl).subscribeForLibrariesUpdates(projectId)
  }

  override fun resolve(kernel: Kernel, remoteApiDescriptor: RemoteApiDescriptor<ExternalLibrariesApi>): ExternalLibrariesApi {
    return super<ExternalLibrariesService>.resolve(kernel, remoteApiDescriptor)
  }
}
