/*
 * Registers the schema of PlaceCollectionEntity with the entity database and returns the factory
 * that builds its entities. registerSchema first names the four supertypes. It then links
 * properties to attributes that already exist, declares the entity's own four attributes with
 * their flags, and finally looks every attribute up again to pass its numeric id to
 * PlaceCollectionEntityGeneratedSchema.
 */
package fleet.common.places

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar
import fleet.kernel.DurableEntity
import fleet.kernel.SharedEntity

object PlaceCollectionEntityGeneratedRegistrar: SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(DurableEntity::class)
    RTsuperclass(SharedEntity::class)
    RTsuperclass(PlaceCollectionEntity::class)
    // These lookups run before the declarations below, so a property is linked here only when an
    // attribute for it is already present; a null result skips the link.
    RTfindAttribute(PlaceCollectionEntity::initiator)?.let { parent ->
      RTaddPropertyToAttribute(parent, PlaceCollectionEntity::initiator)
    }
    RTfindAttribute(PlaceCollectionEntity::subject)?.let { parent ->
      RTaddPropertyToAttribute(parent, PlaceCollectionEntity::subject)
    }
    RTfindAttribute(PlaceCollectionEntity::initialSubject)?.let { parent ->
      RTaddPropertyToAttribute(parent, PlaceCollectionEntity::initialSubject)
    }
    RTfindAttribute(PlaceCollectionEntity::session)?.let { parent ->
      RTaddPropertyToAttribute(parent, PlaceCollectionEntity::session)
    }
    // uid is never declared in this file: the PlaceCollectionEntity property is attached to the
    // attribute found for DurableEntity::uid.
    RTfindAttribute(DurableEntity::uid)?.let { parent ->
      RTaddPropertyToAttribute(parent, PlaceCollectionEntity::uid)
    }
    // initialSubject and subject share the same flags: required, single-valued, with cascadeDelete
    // set. initiator differs by being optional and database-identifying, session by being optional
    // with cardinalityAtMostOne.
    RTdeclareAttribute(PlaceCollectionEntity::initialSubject, "fleet.common.places.PlaceCollectionEntity/initialSubject", RTSchemaConstructor(
      indexed = false,
      optional = false,
      many = false,
      comp = false,
      cardinalityAtMostOne = false,
      isDbIdentifying = false,
      cascadeDelete = true,
      useIndexAvet = false
    ))
    RTdeclareAttribute(PlaceCollectionEntity::initiator, "fleet.common.places.PlaceCollectionEntity/initiator", RTSchemaConstructor(
      indexed = false,
      optional = true,
      many = false,
      comp = false,
      cardinalityAtMostOne = false,
      isDbIdentifying = true,
      cascadeDelete = false,
      useIndexAvet = false
    ))
    RTdeclareAttribute(PlaceCollectionEntity::session, "fleet.common.places.PlaceCollectionEntity/session", RTSchemaConstructor(
      indexed = false,
      optional = true,
      many = false,
      comp = false,
      cardinalityAtMostOne = true,
      isDbIdentifying = false,
      cascadeDelete = true,
      useIndexAvet = false
    ))
    RTdeclareAttribute(PlaceCollectionEntity::subject, "fleet.common.places.PlaceCollectionEntity/subject", RTSchemaConstructor(
      indexed = false,
      optional = false,
      many = false,
      comp = false,
      cardinalityAtMostOne = false,
      isDbIdentifying = false,
      cascadeDelete = true,
      useIndexAvet = false
    ))
    // Each !! throws NullPointerException if a lookup finds nothing, so the DurableEntity::uid
    // attribute must already exist when this runs.
    return PlaceCollectionEntityGeneratedSchema(
      uidAttr = RTfindAttribute(DurableEntity::uid)!!.toLong(),
      initialSubjectAttr = RTfindAttribute(PlaceCollectionEntity::initialSubject)!!.toLong(),
      initiatorAttr = RTfindAttribute(PlaceCollectionEntity::initiator)!!.toLong(),
      sessionAttr = RTfindAttribute(PlaceCollectionEntity::session)!!.toLong(),
      subjectAttr = RTfindAttribute(PlaceCollectionEntity::subject)!!.toLong(),
    )
  }
}
