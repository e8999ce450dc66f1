/*
 * A database-backed entity that implements the documentation service. Each property reads and
 * writes its value through an attribute id held in the shared schema object. The API call is not
 * answered here: it is forwarded to whatever implementation the entity resolves to at call time.
 */
package fleet.common.code.documentation

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset
import fleet.api.SourcePosition
import fleet.common.topology.ServiceEntity2
import fleet.common.topology.ServiceProviderEntity
import fleet.kernel.Kernel
import fleet.kernel.ResolvableApiEntity
import fleet.kernel.getKernel
import fleet.protocol.code.documentation.DocumentationApi
import fleet.protocol.code.documentation.DocumentationApiRemoteApiDescriptorImpl
import fleet.rpc.RemoteApiDescriptor
import fleet.util.UID
import kotlin.coroutines.coroutineContext

class DocumentationServiceGeneratedImpl(eid: Int, initialized: Boolean, entitySchema: DocumentationServiceGeneratedSchema) : BaseEntity(eid, DocumentationService::class, initialized), DocumentationService {
  /**
   * Every getter and setter uses the attribute ids in this schema, and the schema passes itself to
   * each entity it creates.
   */
  val entitySchema = entitySchema
  /**
   * Getters cast the stored value without a check, so a null or a value of another type fails with
   * a cast error here.
   */
  override var uid: UID
    get() = RTget(this, entitySchema.uidAttr) as UID
    set(value: UID) { RTset(this, entitySchema.uidAttr, value) }
  override var api: String
    get() = RTget(this, entitySchema.apiAttr) as String
    set(value: String) { RTset(this, entitySchema.apiAttr, value) }
  override var provider: ServiceProviderEntity
    get() = RTget(this, entitySchema.providerAttr) as ServiceProviderEntity
    set(value: ServiceProviderEntity) { RTset(this, entitySchema.providerAttr, value) }
  /**
   * This is the only reference that is nullable, so it may be absent.
   */
  override var sourceOfTruth: ServiceEntity2?
    get() = RTget(this, entitySchema.sourceOfTruthAttr) as ServiceEntity2?
    set(value: ServiceEntity2?) { RTset(this, entitySchema.sourceOfTruthAttr, value) }
  /**
   * Looks up the kernel from the calling coroutine's context, resolves the entity again on every
   * call, and passes the location on unchanged.
   */
  override suspend fun getDocumentation(location: SourcePosition): String? {
    return ((this as ResolvableApiEntity<DocumentationApi>).resolve(getKernel(coroutineContext), DocumentationApiRemoteApiDescriptorImpl) as DocumentationApi).getDocumentation(location = location)
  }

  /**
   * Uses the resolve inherited through DocumentationService, naming that supertype's version
   * explicitly.
   */
  override fun resolve(kernel: Kernel, remoteApiDescriptor: RemoteApiDescriptor<DocumentationApi>): DocumentationApi {
    return super<DocumentationService>.resolve(kernel, remoteApiDescriptor)
  }


}
