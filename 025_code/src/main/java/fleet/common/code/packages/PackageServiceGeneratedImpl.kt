/*
 * Backs a package service entity with database attributes and hands package lookups to a resolved
 * API. Each property reads and writes its value through an attribute id held in the schema. The
 * lookup method resolves an implementation from the caller's kernel on every call.
 */
package fleet.common.code.packages

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset
import fleet.api.FileAddress
import fleet.api.workspace.document.MediaType
import fleet.common.topology.ServiceEntity2
import fleet.common.topology.ServiceProviderEntity
import fleet.kernel.getKernel
import fleet.protocol.code.packages.PackageApiRemoteApiDescriptorImpl
import fleet.util.UID
import kotlin.coroutines.coroutineContext

/**
 * entitySchema supplies the attribute ids, and the schema's create passes itself in here.
 */
class PackageServiceGeneratedImpl(
  eid: Int,
  initialized: Boolean,
  val entitySchema: PackageServiceGeneratedSchema,
) : BaseEntity(eid, PackageService::class, initialized), PackageService {
  /**
   * If the stored value is null, the cast to this non-null type throws NullPointerException, and a
   * value of another type throws ClassCastException.
   */
  override var uid: UID
    get() = RTget(this, entitySchema.uidAttr) as UID
    set(value) { RTset(this, entitySchema.uidAttr, value) }

  override var api: String
    get() = RTget(this, entitySchema.apiAttr) as String
    set(value) { RTset(this, entitySchema.apiAttr, value) }

  override var provider: ServiceProviderEntity
    get() = RTget(this, entitySchema.providerAttr) as ServiceProviderEntity
    set(value) { RTset(this, entitySchema.providerAttr, value) }

  override var sourceOfTruth: ServiceEntity2?
    get() = RTget(this, entitySchema.sourceOfTruthAttr) as ServiceEntity2?
    set(value) { RTset(this, entitySchema.sourceOfTruthAttr, value) }

  override suspend fun findPackageByDirectory(directoryAddress: FileAddress, mediaType: MediaType): String? {
    // Forward the call to the API implementation resolved through the kernel of the calling coroutine.
    val api = resolve(getKernel(coroutineContext), PackageApiRemoteApiDescriptorImpl)
    // Nothing is cached, so resolution repeats on each call.
    return api.findPackageByDirectory(directoryAddress, mediaType)
  }
}
