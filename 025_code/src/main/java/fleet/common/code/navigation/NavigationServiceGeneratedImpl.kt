/*
 * Database-backed entity for the navigation service. Each property reads or writes one attribute
 * of this entity, using attribute ids held by the schema object that created it. Each navigation
 * call resolves a concrete NavigationApi through the kernel found in the current coroutine context
 * and forwards the call to it, so the entity itself holds no navigation logic.
 */
package fleet.common.code.navigation

import com.jetbrains.rhizomedb.impl.BaseEntity
import kotlin.coroutines.coroutineContext

/**
 * eid identifies the entity in the database, and entitySchema supplies the attribute ids shared by
 * every instance created from the same schema.
 */
class NavigationServiceGeneratedImpl(eid: Int, initialized: Boolean, val entitySchema: NavigationServiceGeneratedSchema) : BaseEntity(eid = eid, entityClass = NavigationService::class, initialized = initialized), NavigationService{
  /**
   * uid, api, provider and sourceOfTruth keep no field of their own; each get and set goes through
   * RTget or RTset with the matching attribute id from entitySchema.
   */
  override var uid: fleet.util.UID
    get() = com.jetbrains.rhizomedb.impl.RTget(this, entitySchema.uidAttr) as fleet.util.UID
    set(it) = com.jetbrains.rhizomedb.impl.RTset(this, entitySchema.uidAttr, it)
  override var api: kotlin.String
    get() = com.jetbrains.rhizomedb.impl.RTget(this, entitySchema.apiAttr) as kotlin.String
    set(it) = com.jetbrains.rhizomedb.impl.RTset(this, entitySchema.apiAttr, it)
  override var provider: fleet.common.topology.ServiceProviderEntity
    get() = com.jetbrains.rhizomedb.impl.RTget(this, entitySchema.providerAttr) as fleet.common.topology.ServiceProviderEntity
    set(it) = com.jetbrains.rhizomedb.impl.RTset(this, entitySchema.providerAttr, it)
  /**
   * It is the only one of the four properties whose cast accepts null.
   */
  override var sourceOfTruth: fleet.common.topology.ServiceEntity2?
    get() = com.jetbrains.rhizomedb.impl.RTget(this, entitySchema.sourceOfTruthAttr) as fleet.common.topology.ServiceEntity2?
    set(it) = com.jetbrains.rhizomedb.impl.RTset(this, entitySchema.sourceOfTruthAttr, it)
  // Each call is delegated to the API resolved through the kernel of the calling coroutine.
  override suspend fun findDefinition(origin: fleet.api.SourcePosition): kotlinx.coroutines.flow.Flow<fleet.protocol.code.navigation.SymbolDefinition>? = (this as fleet.kernel.ResolvableApiEntity<fleet.protocol.code.navigation.NavigationApi>).resolve(fleet.kernel.getKernel(coroutineContext), fleet.protocol.code.navigation.NavigationApiRemoteApiDescriptorImpl).findDefinition(origin)
  /**
   * Resolution is repeated on every call rather than cached, so each call uses the kernel of the
   * coroutine making it. The cast to ResolvableApiEntity is what gives access to resolve, and
   * NavigationApiRemoteApiDescriptorImpl is passed as the descriptor of the API to resolve.
   */
  override suspend fun findReference(origin: fleet.api.SourcePosition): fleet.protocol.code.navigation.NavigationReference? = (this as fleet.kernel.ResolvableApiEntity<fleet.protocol.code.navigation.NavigationApi>).resolve(fleet.kernel.getKernel(coroutineContext), fleet.protocol.code.navigation.NavigationApiRemoteApiDescriptorImpl).findReference(origin)
  override suspend fun findTypeDefinition(origin: fleet.api.SourcePosition): kotlinx.coroutines.flow.Flow<fleet.protocol.code.navigation.SymbolDefinition>? = (this as fleet.kernel.ResolvableApiEntity<fleet.protocol.code.navigation.NavigationApi>).resolve(fleet.kernel.getKernel(coroutineContext), fleet.protocol.code.navigation.NavigationApiRemoteApiDescriptorImpl).findTypeDefinition(origin)
  override suspend fun findUsages(origin: fleet.api.SourcePosition, scope: fleet.protocol.code.navigation.NavigationApi.Scope): fleet.protocol.code.navigation.FindUsagesResult = (this as fleet.kernel.ResolvableApiEntity<fleet.protocol.code.navigation.NavigationApi>).resolve(fleet.kernel.getKernel(coroutineContext), fleet.protocol.code.navigation.NavigationApiRemoteApiDescriptorImpl).findUsages(origin, scope)
}
