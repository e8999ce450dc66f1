/*
 * Registers the entity type's schema. It declares the supertypes, links each interface property to
 * an attribute that is already known, and declares the five own attributes with their storage
 * flags. It then returns a schema holding the resolved attribute ids. That schema's constructor
 * takes the ids by position, in the order uid, apis, documentEntity, key, serviceProviderEntity,
 * sharedProjectRootEntities.
 */
package fleet.common.services

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

import fleet.kernel.DurableEntity
import fleet.kernel.SharedEntity

object DocumentServiceInfoEntityGeneratedRegistrar : SchemaRegistrar {
  /**
   * Runs as an extension on `SchemaBuilder`, so every `RT` call below acts on that builder.
   */
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    // Lists each supertype, from `LegacyEntity` down to `DocumentServiceInfoEntity`, so properties
    // inherited from them can be resolved.
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(DurableEntity::class)
    RTsuperclass(SharedEntity::class)
    RTsuperclass(DocumentServiceInfoEntity::class)
    // `RTfindAttribute` may return null; the `?.let` then skips the link. The declarations further
    // down name the attributes by their fully qualified strings.
    RTfindAttribute(DocumentServiceInfoEntity::documentEntity)?.let {
      RTaddPropertyToAttribute(it, DocumentServiceInfoEntity::documentEntity)
    }
    RTfindAttribute(DocumentServiceInfoEntity::serviceProviderEntity)?.let {
      RTaddPropertyToAttribute(it, DocumentServiceInfoEntity::serviceProviderEntity)
    }
    RTfindAttribute(DocumentServiceInfoEntity::sharedProjectRootEntities)?.let {
      RTaddPropertyToAttribute(it, DocumentServiceInfoEntity::sharedProjectRootEntities)
    }
    RTfindAttribute(DocumentServiceInfoEntity::apis)?.let {
      RTaddPropertyToAttribute(it, DocumentServiceInfoEntity::apis)
    }
    RTfindAttribute(DocumentServiceInfoEntity::key)?.let {
      RTaddPropertyToAttribute(it, DocumentServiceInfoEntity::key)
    }
    // The `uid` property is linked to `DurableEntity`'s attribute rather than being declared here,
    // so it must already exist for the `!!` at the end to succeed.
    RTfindAttribute(DurableEntity::uid)?.let {
      RTaddPropertyToAttribute(it, DocumentServiceInfoEntity::uid)
    }
    // Plain value attribute: not indexed, holds no references, and must be set when the entity is
    // initialized.
    RTdeclareAttribute(
      DocumentServiceInfoEntity::apis, "fleet.common.services.DocumentServiceInfoEntity/apis",
      RTSchemaConstructor(
        compact = false,
        indexed = false,
        identifying = false,
        unique = false,
        contained = false,
        holdsReferences = false,
        requireInitialized = true,
        onlyInstalledPartition = false,
      ),
    )
    // Indexed and holding references, so records can be looked up by their document; it is also
    // required at initialization.
    RTdeclareAttribute(
      DocumentServiceInfoEntity::documentEntity, "fleet.common.services.DocumentServiceInfoEntity/documentEntity",
      RTSchemaConstructor(
        compact = false,
        indexed = true,
        identifying = false,
        unique = false,
        contained = false,
        holdsReferences = true,
        requireInitialized = true,
        onlyInstalledPartition = false,
      ),
    )
    // `unique = true` matches the `Indexing.UNIQUE` flag on `keyAttr` in the entity's companion.
    RTdeclareAttribute(
      DocumentServiceInfoEntity::key, "fleet.common.services.DocumentServiceInfoEntity/key",
      RTSchemaConstructor(
        compact = false,
        indexed = false,
        identifying = false,
        unique = true,
        contained = false,
        holdsReferences = false,
        requireInitialized = true,
        onlyInstalledPartition = false,
      ),
    )
    // Uses the same flags as `documentEntity`: an indexed, required reference.
    RTdeclareAttribute(
      DocumentServiceInfoEntity::serviceProviderEntity, "fleet.common.services.DocumentServiceInfoEntity/serviceProviderEntity",
      RTSchemaConstructor(
        compact = false,
        indexed = true,
        identifying = false,
        unique = false,
        contained = false,
        holdsReferences = true,
        requireInitialized = true,
        onlyInstalledPartition = false,
      ),
    )
    // Compact and indexed, and not required at initialization, which matches the `manyRef`
    // declaration that allows an empty set.
    RTdeclareAttribute(
      DocumentServiceInfoEntity::sharedProjectRootEntities, "fleet.common.services.DocumentServiceInfoEntity/sharedProjectRootEntities",
      RTSchemaConstructor(
        compact = true, indexed = true,
        identifying = false,
        unique = false,
        contained = false,
        holdsReferences = false,
        requireInitialized = false,
        onlyInstalledPartition = false,
      ),
    )
    // Each `!!` throws a `NullPointerException` if its attribute was never registered. The
    // argument order must follow the schema constructor, since every argument is a `Long` and a
    // swap would still compile.
    return DocumentServiceInfoEntityGeneratedSchema(
      RTfindAttribute(DurableEntity::uid)!!.toLong(),
      RTfindAttribute(DocumentServiceInfoEntity::apis)!!.toLong(),
      RTfindAttribute(DocumentServiceInfoEntity::documentEntity)!!.toLong(),
      RTfindAttribute(DocumentServiceInfoEntity::key)!!.toLong(),
      RTfindAttribute(DocumentServiceInfoEntity::serviceProviderEntity)!!.toLong(),
      RTfindAttribute(DocumentServiceInfoEntity::sharedProjectRootEntities)!!.toLong(),
    )
  }
}
