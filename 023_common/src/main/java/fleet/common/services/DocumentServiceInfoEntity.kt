/*
 * Declares a shared, durable record that ties one document to one service provider, along with the
 * set of API names that provider offers and any number of project roots. The companion object
 * builds the attributes that the properties delegate to. It also passes the private
 * `DocumentServiceInfo` constructor as the factory for entities of this type. The `key` pair is
 * declared with a unique index, so it acts as the record's lookup identity.
 */
package fleet.common.services

import com.jetbrains.rhizomedb.CascadeDeleteBy
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Indexing
import com.jetbrains.rhizomedb.Many
import com.jetbrains.rhizomedb.RefFlags
import com.jetbrains.rhizomedb.Unique

import fleet.common.document.DocumentEntity
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.topology.ServiceProvider2
import fleet.common.topology.ServiceProviderEntity
import fleet.kernel.DurableEntityType
import fleet.kernel.SharedEntity
import fleet.util.UID
import kotlinx.serialization.builtins.PairSerializer
import kotlinx.serialization.builtins.SetSerializer
import kotlinx.serialization.builtins.serializer

interface DocumentServiceInfoEntity : SharedEntity {
  /**
   * Marked cascade-delete-by, matching the `CASCADE_DELETE_BY` flag on `documentEntityAttr`; both
   * declarations describe the same attribute.
   */
  @CascadeDeleteBy
  var documentEntity: DocumentEntity
  @CascadeDeleteBy
  var serviceProviderEntity: ServiceProviderEntity
  /**
   * Built with `manyRef` and no flags, so unlike the two required references above it can hold an
   * empty set and carries no cascade flag.
   */
  @Many
  var sharedProjectRootEntities: Set<SharedProjectRootEntity>
  /**
   * `ServiceQuery` compares each service's `api` against this set, so only names listed here
   * select services.
   */
  var apis: Set<String>
  /**
   * Declared unique here and with `Indexing.UNIQUE` in `keyAttr`.
   */
  @Unique
  var key: Pair<UID, UID>

  /**
   * Passing `::DocumentServiceInfo` makes every entity of this type a `DocumentServiceInfo` whose
   * properties delegate to the attributes below.
   */
  companion object : DurableEntityType<DocumentServiceInfoEntity>(DocumentServiceInfoEntity::class, ::DocumentServiceInfo) {
    val documentEntityAttr = requiredRef<DocumentEntity>("documentEntity", RefFlags.CASCADE_DELETE_BY)
    val serviceProviderEntityAttr = requiredRef<ServiceProviderEntity>("serviceProviderEntity", RefFlags.CASCADE_DELETE_BY)
    val sharedProjectRootEntitiesAttr = manyRef<SharedProjectRootEntity>("sharedProjectRootEntities")
    // The whole set is serialized as one required value, so changing `apis` replaces the entire
    // set.
    val apisAttr = requiredValue("apis", SetSerializer(String.serializer()))
    // Both UIDs are serialized together as one pair, and the unique index applies to the pair as a
    // whole.
    val keyAttr = requiredValue("key", PairSerializer(UID.serializer(), UID.serializer()), Indexing.UNIQUE)
    /** The provider, read through [ServiceProvider2], whose statuses made the record (see the updateOrCreate that takes it). */
    val ServiceProviderEntityAttr = optionalRef<ServiceProvider2>("serviceProvider", RefFlags.CASCADE_DELETE_BY)
  }
}

/** The entity made for [DocumentServiceInfoEntity]'s type: its properties read and write the type's attributes. */
private data class DocumentServiceInfo(override val eid: EID) : DocumentServiceInfoEntity {
  override var documentEntity: DocumentEntity by DocumentServiceInfoEntity.documentEntityAttr
  override var serviceProviderEntity: ServiceProviderEntity by DocumentServiceInfoEntity.serviceProviderEntityAttr
  override var sharedProjectRootEntities: Set<SharedProjectRootEntity> by DocumentServiceInfoEntity.sharedProjectRootEntitiesAttr
  override var apis: Set<String> by DocumentServiceInfoEntity.apisAttr
  override var key: Pair<UID, UID> by DocumentServiceInfoEntity.keyAttr
}
