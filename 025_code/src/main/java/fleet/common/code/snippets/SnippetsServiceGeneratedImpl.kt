/*
 * Database entity class behind SnippetsService. Each property reads and writes its attribute
 * through RTget and RTset, using the attribute ids held in the schema object that creates
 * instances of this class. The single API method finds the implementation for the kernel taken
 * from the caller's coroutine context and delegates to it, so its result depends on which kernel
 * that context carries.
 */
package fleet.common.code.snippets

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset
import fleet.common.topology.ServiceEntity2
import fleet.common.topology.ServiceProviderEntity
import fleet.kernel.ResolvableApiEntity
import fleet.kernel.getKernel
import fleet.protocol.code.snippets.SnippetsApi
import fleet.protocol.code.snippets.SnippetsApiRemoteApiDescriptorImpl
import fleet.util.UID
import kotlin.coroutines.coroutineContext

class SnippetsServiceGeneratedImpl internal constructor(
  eid: Int,
  initialized: Boolean,
  val entitySchema: fleet.common.code.snippets.SnippetsServiceGeneratedSchema,
) : BaseEntity(eid, SnippetsService::class, initialized), SnippetsService {
  /**
   * Each getter casts the raw stored value to the declared type. The attribute ids come from
   * entitySchema, so they are the same ids the registrar looked up.
   */
  override var uid: UID
    get() = RTget(entitySchema.uidAttr) as UID
    set(value) {
      RTset(entitySchema.uidAttr, value)
    }
  override var api: String
    get() = RTget(entitySchema.apiAttr) as String
    set(value) {
      RTset(entitySchema.apiAttr, value)
    }
  override var provider: ServiceProviderEntity
    get() = RTget(entitySchema.providerAttr) as ServiceProviderEntity
    set(value) {
      RTset(entitySchema.providerAttr, value)
    }
  /**
   * This is the only property cast to a nullable type, so a null stored value passes through.
   */
  override var sourceOfTruth: ServiceEntity2?
    get() = RTget(entitySchema.sourceOfTruthAttr) as ServiceEntity2?
    set(value) {
      RTset(entitySchema.sourceOfTruthAttr, value)
    }
  // Forwards the call to the API resolved for this entity in the caller's kernel.
  override suspend fun createResolveSession(request: SnippetsApi.ResolveSessionRequest): SnippetsApi.SnippetsResolveSession {
    val api = resolve(getKernel(coroutineContext),
      SnippetsApiRemoteApiDescriptorImpl)
    return api.createResolveSession(request)
  }
}
