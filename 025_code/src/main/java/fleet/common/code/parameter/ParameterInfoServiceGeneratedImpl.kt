/*
 * Provides the entity implementation whose properties live as database attributes and whose API
 * calls are resolved at call time. Each property reads and writes through RTget/RTset, using the
 * attribute id held by the schema object that created the entity. The API methods take the kernel
 * from the current coroutine context, resolve this entity to a ParameterInfoApi with the remote
 * descriptor, and delegate the call to it.
 */
package fleet.common.code.parameter

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset
import fleet.api.SourcePosition
import fleet.common.topology.ServiceEntity2
import fleet.common.topology.ServiceProviderEntity
import fleet.kernel.ResolvableApiEntity
import fleet.kernel.getKernel
import fleet.protocol.code.parameterInfo.ParameterInfoApi
import fleet.protocol.code.parameterInfo.ParameterInfoApiRemoteApiDescriptorImpl
import fleet.protocol.code.parameterInfo.ParameterInfoResult
import fleet.util.UID
import kotlin.coroutines.coroutineContext

/**
 * entitySchema supplies the attribute ids for every accessor below. It is the factory whose create
 * built this instance, so the ids match the registered schema.
 */
class ParameterInfoServiceGeneratedImpl(eid: Int, initialized: Boolean, val entitySchema: ParameterInfoServiceGeneratedSchema) : BaseEntity(eid, ParameterInfoService::class, initialized), ParameterInfoService {
  override var uid: UID
    get() = RTget(this, entitySchema.uidAttr) as UID
    set(value) = RTset(this, entitySchema.uidAttr, value)
  override var api: String
    get() = RTget(this, entitySchema.apiAttr) as String
    set(value) = RTset(this, entitySchema.apiAttr, value)
  override var provider: ServiceProviderEntity
    get() = RTget(this, entitySchema.providerAttr) as ServiceProviderEntity
    set(value) = RTset(this, entitySchema.providerAttr, value)
  /**
   * sourceOfTruth is cast to a nullable type, unlike the other three attributes.
   */
  override var sourceOfTruth: ServiceEntity2?
    get() = RTget(this, entitySchema.sourceOfTruthAttr) as ServiceEntity2?
    set(value) = RTset(this, entitySchema.sourceOfTruthAttr, value)
  /**
   * The target is resolved anew on each call and not cached. The caller must run in a coroutine
   * context that provides a kernel.
   */
  override suspend fun getParameterInfo(position: SourcePosition): List<ParameterInfoResult> = (this as ResolvableApiEntity<ParameterInfoApi>).resolve(coroutineContext.getKernel(), ParameterInfoApiRemoteApiDescriptorImpl).getParameterInfo(position)
  override suspend fun getUpdatedParameterInfo(position: SourcePosition, previousPosition: SourcePosition): List<ParameterInfoResult> = (this as ResolvableApiEntity<ParameterInfoApi>).resolve(coroutineContext.getKernel(), ParameterInfoApiRemoteApiDescriptorImpl).getUpdatedParameterInfo(position, previousPosition)
}
