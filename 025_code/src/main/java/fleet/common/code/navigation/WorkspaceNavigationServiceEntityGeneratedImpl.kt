/*
 * Stores the navigation service entity in the database and forwards its API calls to a resolved
 * implementation. Each property reads and writes its value through RTget and RTset, using an
 * attribute handle held by the entitySchema passed in at construction. No API method computes
 * anything itself. Each one takes the kernel from the caller's coroutine context, resolves this
 * entity with WorkspaceNavigationApiRemoteApiDescriptorImpl, and calls the same method with the
 * same arguments, returning its result unchanged.
 */
package fleet.common.code.navigation

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset
import fleet.api.SourcePosition
import fleet.common.places.PlaceCollectionEntity
import fleet.common.places.PlacesFindScope
import fleet.common.topology.ServiceEntity2
import fleet.common.topology.ServiceProviderEntity
import fleet.common.user.UserEntity
import fleet.kernel.DurableRef
import fleet.kernel.getKernel
import fleet.protocol.code.navigation.NavigationReference
import fleet.protocol.code.navigation.SymbolDefinition
import fleet.util.UID
import kotlin.coroutines.coroutineContext

/**
 * eid and initialized go straight to BaseEntity together with the interface class. entitySchema
 * supplies the four attribute handles that every property accessor uses.
 */
class WorkspaceNavigationServiceEntityGeneratedImpl(
  eid: Int,
  initialized: Boolean,
  val entitySchema: WorkspaceNavigationServiceEntityGeneratedSchema,
) : BaseEntity(
  eid, WorkspaceNavigationServiceEntity::class, initialized),
  WorkspaceNavigationServiceEntity {
  /**
   * The getter casts the stored value to a non-null UID, and the setter writes through the same
   * uidAttr handle, so a read returns the last value written.
   */
  override var uid: UID
    get() = this.RTget(entitySchema.uidAttr) as UID
    set(value) {
      this.RTset(entitySchema.uidAttr, value)
    }


  /**
   * The registrar links this property to the attribute that ServiceEntity already defines for api,
   * so both views read and write one stored value.
   */
  override var api: String
    get() = this.RTget(entitySchema.apiAttr) as String
    set(value) {
      this.RTset(entitySchema.apiAttr, value)
    }


  /**
   * The stored value is cast to ServiceProviderEntity on every read, so whatever is written here
   * must be an entity of that type.
   */
  override var provider: ServiceProviderEntity
    get() = this.RTget(entitySchema.providerAttr) as ServiceProviderEntity
    set(value) {
      this.RTset(entitySchema.providerAttr, value)
    }


  /**
   * This is the only one of the four properties with a nullable cast, so a null stored value comes
   * back as null.
   */
  override var sourceOfTruth: ServiceEntity2?
    get() = this.RTget(entitySchema.sourceOfTruthAttr) as ServiceEntity2?
    set(value) {
      this.RTset(entitySchema.sourceOfTruthAttr, value)
    }


  /**
   * The implementation is resolved again on every call and not cached, so each call uses the
   * kernel of its own coroutine context.
   */
  override suspend fun findDefinition(sourcePosition: SourcePosition, ownerUserID: DurableRef<UserEntity>): DurableRef<PlaceCollectionEntity> {
    return this.resolve(getKernel(coroutineContext), WorkspaceNavigationApiRemoteApiDescriptorImpl).findDefinition(sourcePosition, ownerUserID)
  }


  override suspend fun findTypeDefinition(sourcePosition: SourcePosition, ownerUserID: DurableRef<UserEntity>): DurableRef<PlaceCollectionEntity> {
    return this.resolve(getKernel(coroutineContext), WorkspaceNavigationApiRemoteApiDescriptorImpl).findTypeDefinition(sourcePosition, ownerUserID)
  }


  override suspend fun findUsages(sourcePosition: SourcePosition, ownerUserID: DurableRef<UserEntity>): DurableRef<PlaceCollectionEntity> {
    return this.resolve(getKernel(coroutineContext), WorkspaceNavigationApiRemoteApiDescriptorImpl).findUsages(sourcePosition, ownerUserID)
  }


  override suspend fun findSubSymbols(sourcePosition: SourcePosition, ownerUserID: DurableRef<UserEntity>): DurableRef<PlaceCollectionEntity> {
    return this.resolve(getKernel(coroutineContext), WorkspaceNavigationApiRemoteApiDescriptorImpl).findSubSymbols(sourcePosition, ownerUserID)
  }


  override suspend fun findSuperSymbols(sourcePosition: SourcePosition, ownerUserID: DurableRef<UserEntity>): DurableRef<PlaceCollectionEntity> {
    return this.resolve(getKernel(coroutineContext), WorkspaceNavigationApiRemoteApiDescriptorImpl).findSuperSymbols(sourcePosition, ownerUserID)
  }


  /**
   * The four arguments are passed on in the same order they arrive.
   */
  override suspend fun findPrecomputedSymbols(
    sourcePosition: SourcePosition,
    title: String,
    symbols: List<SymbolDefinition>,
    ownerUserID: DurableRef<UserEntity>,
  ): DurableRef<PlaceCollectionEntity> {
    return this
      .resolve(getKernel(coroutineContext),
               WorkspaceNavigationApiRemoteApiDescriptorImpl).findPrecomputedSymbols(sourcePosition,
                                                                                      title,
                                                                                      symbols,
                                                                                      ownerUserID)
  }


  /**
   * A null result from the resolved API is returned as null and is not turned into an empty list.
   */
  override suspend fun findHyperlinkReferences(sourcePosition: SourcePosition): List<NavigationReference>? {
    return this.resolve(getKernel(coroutineContext), WorkspaceNavigationApiRemoteApiDescriptorImpl)
      .findHyperlinkReferences(sourcePosition)
  }


  /**
   * The resolved call returns Unit, and the return statement only passes that value back.
   */
  override suspend fun updateSearchScope(newScope: PlacesFindScope, placeCollection: DurableRef<PlaceCollectionEntity>) {
    return this.resolve(getKernel(coroutineContext), WorkspaceNavigationApiRemoteApiDescriptorImpl)
      .updateSearchScope(newScope, placeCollection)
  }
}
