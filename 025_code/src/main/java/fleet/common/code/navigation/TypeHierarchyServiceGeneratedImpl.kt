/*
 * Database-backed entity for the type hierarchy service. Its properties read and write attributes
 * through the ids held in entitySchema, and its API methods ask the kernel to resolve a live
 * TypeHierarchyApi before delegating to it. Instances are built by the schema's create method,
 * which passes itself in, so every property access depends on ids found during schema
 * registration. Resolution happens inside each method call, and this class keeps no reference to
 * the resolved API.
 */
package fleet.common.code.navigation

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

import fleet.api.SourcePosition
import fleet.common.topology.ServiceEntity2
import fleet.common.topology.ServiceProviderEntity
import fleet.kernel.ResolvableApiEntity
import fleet.kernel.getKernel
import fleet.protocol.code.navigation.FindSymbolDefinitionResult
import fleet.protocol.code.navigation.SymbolDefinition
import fleet.protocol.code.navigation.TypeHierarchyApi
import fleet.protocol.code.navigation.TypeHierarchyApiRemoteApiDescriptorImpl
import fleet.util.UID

import kotlin.coroutines.coroutineContext

import kotlinx.coroutines.flow.Flow

public class TypeHierarchyServiceGeneratedImpl(
  eid: Int,
  initialized: Boolean,
  public val entitySchema: TypeHierarchyServiceGeneratedSchema
) : BaseEntity(eid, TypeHierarchyService::class, initialized), TypeHierarchyService {
  public override var uid: UID
    get() = RTget(this, entitySchema.uidAttr) as UID
    set(value) = RTset(this, entitySchema.uidAttr, value)
  public override var api: String
    get() = RTget(this, entitySchema.apiAttr) as String
    set(value) = RTset(this, entitySchema.apiAttr, value)
  public override var provider: ServiceProviderEntity
    get() = RTget(this, entitySchema.providerAttr) as ServiceProviderEntity
    set(value) = RTset(this, entitySchema.providerAttr, value)
  /**
   * The only nullable attribute, so the getter passes a stored null through unchanged.
   */
  public override var sourceOfTruth: ServiceEntity2?
    get() = RTget(this, entitySchema.sourceOfTruthAttr) as ServiceEntity2?
    set(value) = RTset(this, entitySchema.sourceOfTruthAttr, value)
  public suspend override fun getSubSymbols(elementPosition: SourcePosition): FindSymbolDefinitionResult? {
    // The kernel is taken from the calling coroutine's context, so which kernel resolves the API
    // depends on where the caller runs.
    val api = (this as ResolvableApiEntity<TypeHierarchyApi>).resolve(getKernel(coroutineContext),
        TypeHierarchyApiRemoteApiDescriptorImpl) as TypeHierarchyApi
    return api.getSubSymbols(elementPosition)
  }
  public suspend override fun getSuperSymbols(elementPosition: SourcePosition): Flow<SymbolDefinition> {
    val api = (this as ResolvableApiEntity<TypeHierarchyApi>).resolve(getKernel(coroutineContext),
        TypeHierarchyApiRemoteApiDescriptorImpl) as TypeHierarchyApi
    return api.getSuperSymbols(elementPosition)
  }
}
