/*
 * Backs an ArchiveService that is stored as a database entity. Each property keeps no field of its
 * own; it reads and writes one attribute through RTget and RTset, using the attribute id held in
 * entitySchema. extract does no archive work here. It takes the kernel from the current coroutine
 * context, resolves this entity to a concrete ArchiveApi, and forwards the three arguments
 * unchanged. The caller then receives the resolved implementation's Flow.
 */
package fleet.common

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset
import fleet.api.ArchiveApi
import fleet.api.ArchiveApiRemoteApiDescriptorImpl
import fleet.api.ExtractResult
import fleet.api.ExtractionMode
import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.common.topology.HostEntity
import fleet.common.topology.ServiceEntity2
import fleet.common.topology.ServiceProviderEntity
import fleet.kernel.Kernel
import fleet.kernel.ResolvableApiEntity
import fleet.kernel.getKernel
import fleet.rpc.RemoteApiDescriptor
import fleet.util.UID
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.flow.Flow

public class ArchiveServiceGeneratedImpl(
  eid: Int,
  initialized: Boolean,
  val entitySchema: ArchiveServiceGeneratedSchema,
) : BaseEntity(eid, ArchiveService::class, initialized), ArchiveService {
  /**
   * Every property below follows this pattern, so a wrong id in entitySchema would read or
   * overwrite another attribute.
   */
  public override var uid: UID
    get() = RTget(this, entitySchema.uidAttr)
    set(`value`) {
      RTset(this, entitySchema.uidAttr, value)
    }

  public override var api: String
    get() = RTget(this, entitySchema.apiAttr)
    set(`value`) {
      RTset(this, entitySchema.apiAttr, value)
    }

  public override var provider: ServiceProviderEntity
    get() = RTget(this, entitySchema.providerAttr)
    set(`value`) {
      RTset(this, entitySchema.providerAttr, value)
    }

  /**
   * This is the only nullable property, so reads may return null.
   */
  public override var sourceOfTruth: ServiceEntity2?
    get() = RTget(this, entitySchema.sourceOfTruthAttr)
    set(`value`) {
      RTset(this, entitySchema.sourceOfTruthAttr, value)
    }

  public override var os: Os
    get() = RTget(this, entitySchema.osAttr)
    set(`value`) {
      RTset(this, entitySchema.osAttr, value)
    }

  public override var servingHost: HostEntity
    get() = RTget(this, entitySchema.servingHostAttr)
    set(`value`) {
      RTset(this, entitySchema.servingHostAttr, value)
    }

  /**
   * The fleet.api descriptor is passed here rather than the fleet.common one, because resolve
   * accepts only a RemoteApiDescriptor<ArchiveApi>.
   */
  public override suspend fun extract(
    source: ProtocolPath,
    targetDirectory: ProtocolPath,
    extractionMode: ExtractionMode,
  ): Flow<ExtractResult> = (this.resolve(getKernel(coroutineContext), ArchiveApiRemoteApiDescriptorImpl) as ArchiveApi).extract(source, targetDirectory, extractionMode)

  /**
   * Passes straight through to the resolve inherited via ArchiveService, naming that supertype
   * explicitly; extract above is its caller in this class.
   */
  public override fun resolve(
    kernel: Kernel,
    remoteApiDescriptor: RemoteApiDescriptor<ArchiveApi>,
  ): ArchiveApi = super<ArchiveService>.resolve(kernel, remoteApiDescriptor)
}
