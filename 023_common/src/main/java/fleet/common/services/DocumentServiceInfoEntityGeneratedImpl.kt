/*
 * Implements the entity interface on top of attribute ids held by a generated schema. Each getter
 * reads its attribute with `RTget` and casts the result, and each setter writes through `RTset`.
 * The schema is passed in at construction, so the ids used are the ones the registrar resolved.
 */
package fleet.common.services

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

import fleet.common.document.DocumentEntity
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.topology.ServiceProviderEntity
import fleet.util.UID

/**
 * `eid` and `initialized` go straight to `BaseEntity`, and `entitySchema` supplies the attribute
 * id for every property below.
 */
class DocumentServiceInfoEntityGeneratedImpl(eid: Int, initialized: Boolean, val entitySchema: DocumentServiceInfoEntityGeneratedSchema) : BaseEntity(eid, DocumentServiceInfoEntity::class, initialized), DocumentServiceInfoEntity {

  /**
   * `uid` is not declared on `DocumentServiceInfoEntity` itself; the registrar binds it to
   * `DurableEntity`'s `uid` attribute.
   */
  override var uid: UID
    get() = RTget(this, entitySchema.uidAttr) as UID
    set(value) = RTset(this, entitySchema.uidAttr, value)

  /**
   * Because of type erasure the cast checks only that the value is a `Set`, not that its elements
   * are strings; the same holds for the other generic casts here.
   */
  override var apis: Set<String>
    get() = RTget(this, entitySchema.apisAttr) as Set<String>
    set(value) = RTset(this, entitySchema.apisAttr, value)

  override var documentEntity: DocumentEntity
    get() = RTget(this, entitySchema.documentEntityAttr) as DocumentEntity
    set(value) = RTset(this, entitySchema.documentEntityAttr, value)

  override var key: Pair<UID, UID>
    get() = RTget(this, entitySchema.keyAttr) as Pair<UID, UID>
    set(value) = RTset(this, entitySchema.keyAttr, value)

  override var serviceProviderEntity: ServiceProviderEntity
    get() = RTget(this, entitySchema.serviceProviderEntityAttr) as ServiceProviderEntity
    set(value) = RTset(this, entitySchema.serviceProviderEntityAttr, value)

  /**
   * Reads the many-valued attribute as one `Set`, and a setter call writes the given set as a
   * whole.
   */
  override var sharedProjectRootEntities: Set<SharedProjectRootEntity>
    get() = RTget(this, entitySchema.sharedProjectRootEntitiesAttr) as Set<SharedProjectRootEntity>
    set(value) = RTset(this, entitySchema.sharedProjectRootEntitiesAttr, value)
}
