/*
 * Entity implementation whose properties read and write database attributes by the ids held in its
 * schema, and whose formatDocument resolves the entity to a live API object and delegates to it.
 * Instances are created by that schema object, so every instance shares the same attribute ids.
 */
package fleet.common.code.formatter

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset
import fleet.api.FileDescriptor
import fleet.common.topology.ServiceEntity2
import fleet.common.topology.ServiceProviderEntity
import fleet.kernel.ResolvableApiEntity
import fleet.kernel.getKernel
import fleet.protocol.code.formatter.ImplicitOnTheFlyFormatterApi
import fleet.protocol.code.formatter.ImplicitOnTheFlyFormatterApiRemoteApiDescriptorImpl
import fleet.util.UID
import kotlin.coroutines.coroutineContext

class ImplicitOnTheFlyFormatterServiceGeneratedImpl(eid: Int, initialized: Boolean, val entitySchema: ImplicitOnTheFlyFormatterServiceGeneratedSchema) : BaseEntity(eid, ImplicitOnTheFlyFormatterService::class, initialized), ImplicitOnTheFlyFormatterService {

  /**
   * Each accessor casts the raw stored value, and the attribute id comes from entitySchema, which
   * the registrar fills in when the schema is registered.
   */
  override var uid: UID get() = RTget(this, entitySchema.uidAttr) as UID
  set(value) = RTset(this, entitySchema.uidAttr, value)

  override var api: String get() = RTget(this, entitySchema.apiAttr) as String
  set(value) = RTset(this, entitySchema.apiAttr, value)

  override var provider: ServiceProviderEntity get() = RTget(this, entitySchema.providerAttr) as ServiceProviderEntity
  set(value) = RTset(this, entitySchema.providerAttr, value)

  override var sourceOfTruth: ServiceEntity2? get() = RTget(this, entitySchema.sourceOfTruthAttr) as ServiceEntity2?
  set(value) = RTset(this, entitySchema.sourceOfTruthAttr, value)

  override suspend fun formatDocument(fileDescriptor: FileDescriptor) {
      // Resolution takes the kernel from the current coroutine context together with the remote
      // API descriptor, so this call must run in a coroutine that carries a kernel.
      val myThis = (this as ResolvableApiEntity<ImplicitOnTheFlyFormatterApi>)
      (myThis.resolve(coroutineContext.getKernel(), ImplicitOnTheFlyFormatterApiRemoteApiDescriptorImpl) as ImplicitOnTheFlyFormatterApi).formatDocument(fileDescriptor)
  }

}
