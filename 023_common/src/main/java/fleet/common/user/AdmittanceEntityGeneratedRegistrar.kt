/*
 * Builds the database schema for AdmittanceEntity and returns the factory that creates its
 * entities. The steps run in a fixed order. First it names the supertypes. Then it attaches any
 * already existing attributes to this type's properties. Next it declares the five attributes of
 * AdmittanceEntity. Last it looks up every attribute id, including uid, and packs them into an
 * AdmittanceEntityGeneratedSchema. Each AdmittanceEntityGeneratedImpl later reads and writes
 * through those ids.
 */
package fleet.common.user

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

object AdmittanceEntityGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    // The supertypes are recorded before any attribute work, so the type chain from LegacyEntity
    // down to AdmittanceEntity is in place first.
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(DurableEntity::class)
    RTsuperclass(SharedEntity::class)
    RTsuperclass(AdmittanceEntity::class)
    // RTfindAttribute returns null when no attribute exists yet, and in that case ?.let skips the
    // link. A found attribute gets this property added to it.
    RTfindAttribute(AdmittanceEntity::clientId)
      ?.let { RTaddPropertyToAttribute(it, AdmittanceEntity::clientId) }
    RTfindAttribute(AdmittanceEntity::readableUserName)
      ?.let { RTaddPropertyToAttribute(it, AdmittanceEntity::readableUserName) }
    RTfindAttribute(AdmittanceEntity::code)
      ?.let { RTaddPropertyToAttribute(it, AdmittanceEntity::code) }
    RTfindAttribute(AdmittanceEntity::admitted)
      ?.let { RTaddPropertyToAttribute(it, AdmittanceEntity::admitted) }
    RTfindAttribute(AdmittanceEntity::fingerprint)
      ?.let { RTaddPropertyToAttribute(it, AdmittanceEntity::fingerprint) }
    // uid is found under DurableEntity::uid but linked to AdmittanceEntity::uid. No uid attribute
    // is declared below, so its id has to be found.
    RTfindAttribute(DurableEntity::uid)
      ?.let { RTaddPropertyToAttribute(it, AdmittanceEntity::uid) }
    RTdeclareAttribute(
      target = AdmittanceEntity::admitted,
      pname = "fleet.common.user.AdmittanceEntity/admitted",
      schema = RTSchemaConstructor(
        false,
        false,
        false,
        false,
        false,
        false,
        true,
        false
      )
    )
    // The flags for clientId differ from the other four declarations only in the third one.
    // clientId is also the only @Indexed property of AdmittanceEntity.
    RTdeclareAttribute(
      target = AdmittanceEntity::clientId,
      pname = "fleet.common.user.AdmittanceEntity/clientId",
      schema = RTSchemaConstructor(
        false,
        false,
        true,
        false,
        false,
        false,
        true,
        false
      )
    )
    RTdeclareAttribute(
      target = AdmittanceEntity::code,
      pname = "fleet.common.user.AdmittanceEntity/code",
      schema = RTSchemaConstructor(
        false,
        false,
        false,
        false,
        false,
        false,
        true,
        false
      )
    )
    RTdeclareAttribute(
      target = AdmittanceEntity::fingerprint,
      pname = "fleet.common.user.AdmittanceEntity/fingerprint",
      schema = RTSchemaConstructor(
        false,
        false,
        false,
        false,
        false,
        false,
        true,
        false
      )
    )
    RTdeclareAttribute(
      target = AdmittanceEntity::readableUserName,
      pname = "fleet.common.user.AdmittanceEntity/readableUserName",
      schema = RTSchemaConstructor(
        false,
        false,
        false,
        false,
        false,
        false,
        true,
        false
      )
    )
    // Each !! throws a NullPointerException if its attribute cannot be found, so registration
    // fails rather than build a schema with a missing id.
    return AdmittanceEntityGeneratedSchema(
      uidAttr = RTfindAttribute(DurableEntity::uid)!!.toLong(),
      admittedAttr = RTfindAttribute(AdmittanceEntity::admitted)!!.toLong(),
      clientIdAttr = RTfindAttribute(AdmittanceEntity::clientId)!!.toLong(),
      codeAttr = RTfindAttribute(AdmittanceEntity::code)!!.toLong(),
      fingerprintAttr = RTfindAttribute(AdmittanceEntity::fingerprint)!!.toLong(),
      readableUserNameAttr = RTfindAttribute(AdmittanceEntity::readableUserName)!!.toLong()
    )
  }
}
