/*
 * Builds the database schema for UserEntity inside a SchemaBuilder and returns the factory that
 * creates its entities. It registers four superclass entries and binds each UserEntity property to
 * an attribute whenever a lookup finds one. It then declares the six UserEntity attributes under
 * their qualified string names. Finally it reads every attribute id back into a
 * UserEntityGeneratedSchema, and these final lookups run only after the declarations.
 */
package fleet.common.user

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute_fnNvajE
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTsuperclass

import fleet.kernel.DurableEntity
import fleet.kernel.SharedEntity

public object UserEntityGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    // The four superclass entries, ending with UserEntity itself, are all registered before any
    // attribute lookup or declaration takes place.
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(DurableEntity::class)
    RTsuperclass(SharedEntity::class)
    RTsuperclass(UserEntity::class)
    // These lookups go through ?.let, so a property whose attribute is not found is skipped
    // silently instead of failing the registration.
    RTfindAttribute(UserEntity::userId)
      ?.let { RTaddPropertyToAttribute(it, UserEntity::userId) }
    RTfindAttribute(UserEntity::clientId)
      ?.let { RTaddPropertyToAttribute(it, UserEntity::clientId) }
    RTfindAttribute(UserEntity::username)
      ?.let { RTaddPropertyToAttribute(it, UserEntity::username) }
    RTfindAttribute(UserEntity::firstSeenUTC)
      ?.let { RTaddPropertyToAttribute(it, UserEntity::firstSeenUTC) }
    RTfindAttribute(UserEntity::lastSeenUTC)
      ?.let { RTaddPropertyToAttribute(it, UserEntity::lastSeenUTC) }
    RTfindAttribute(UserEntity::gone)
      ?.let { RTaddPropertyToAttribute(it, UserEntity::gone) }
    // the inherited uid attribute is looked up on DurableEntity and bound to UserEntity's property
    RTfindAttribute(DurableEntity::uid)
      ?.let { RTaddPropertyToAttribute(it, UserEntity::uid) }
    // The eight flags differ across declarations only in the third position (true for clientId)
    // and the fourth (true for userId), and every attribute has the seventh set.
    RTdeclareAttribute_fnNvajE(
      UserEntity::clientId,
      "fleet.common.user.UserEntity/clientId",
      RTSchemaConstructor(false,
      false,
      true,
      false,
      false,
      false,
      true,
      false))
    RTdeclareAttribute_fnNvajE(
      UserEntity::firstSeenUTC,
      "fleet.common.user.UserEntity/firstSeenUTC",
      RTSchemaConstructor(false,
      false,
      false,
      false,
      false,
      false,
      true,
      false))
    RTdeclareAttribute_fnNvajE(
      UserEntity::gone,
      "fleet.common.user.UserEntity/gone",
      RTSchemaConstructor(false,
      false,
      false,
      false,
      false,
      false,
      true,
      false))
    RTdeclareAttribute_fnNvajE(
      UserEntity::lastSeenUTC,
      "fleet.common.user.UserEntity/lastSeenUTC",
      RTSchemaConstructor(false,
      false,
      false,
      false,
      false,
      false,
      true,
      false))
    RTdeclareAttribute_fnNvajE(
      UserEntity::userId,
      "fleet.common.user.UserEntity/userId",
      RTSchemaConstructor(false,
      false,
      false,
      true,
      false,
      false,
      true,
      false))
    RTdeclareAttribute_fnNvajE(
      UserEntity::username,
      "fleet.common.user.UserEntity/username",
      RTSchemaConstructor(false,
      false,
      false,
      false,
      false,
      false,
      true,
      false))
    // Unlike the earlier lookups, these use !!, so registration throws a NullPointerException if
    // any of the seven attributes, including the inherited uid, cannot be found. Each id is
    // converted to Long for the schema.
    return UserEntityGeneratedSchema(
      uidAttr = RTfindAttribute(DurableEntity::uid)!!.toLong(),
      clientIdAttr =
      RTfindAttribute(UserEntity::clientId)!!.toLong(),
      firstSeenUTCAttr =
      RTfindAttribute(UserEntity::firstSeenUTC)!!.toLong(),
      goneAttr = RTfindAttribute(UserEntity::gone)!!.toLong(),
      lastSeenUTCAttr =
      RTfindAttribute(UserEntity::lastSeenUTC)!!.toLong(),
      userIdAttr =
      RTfindAttribute(UserEntity::userId)!!.toLong(),
      usernameAttr =
      RTfindAttribute(UserEntity::username)!!.toLong())
  }
}
