/*
 * Registers the database schema for RunTaskRequestEntity with a SchemaBuilder and returns a
 * factory holding one attribute handle per stored property. It first names four superclasses, then
 * adds each entity property to any attribute already found for it, then declares ten attributes
 * under string keys, and finally looks every attribute up again to build
 * RunTaskRequestEntityGeneratedSchema. The object keeps no state of its own: everything it reads
 * or changes lives in the SchemaBuilder receiver. The declarations have to run before the final
 * lookups, because each of those lookups throws if it finds nothing.
 */
package fleet.common.run.api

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

/**
 * A stateless singleton, so several registerSchema calls share nothing except the SchemaBuilder
 * each one is given.
 */
public object RunTaskRequestEntityGeneratedRegistrar : SchemaRegistrar {
  /**
   * Runs as an extension on SchemaBuilder, so every RT* call here acts on the receiving builder,
   * and the returned factory is only as complete as that builder is by the end of this body.
   */
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    // Four supertypes are listed, with RunTaskRequestEntity itself last, before any attribute work
    // begins.
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(DurableEntity::class)
    RTsuperclass(SharedEntity::class)
    RTsuperclass(RunTaskRequestEntity::class)
    // Each find-then-add pair that follows is a no-op when RTfindAttribute returns null. When it
    // returns an attribute, the entity's own property is bound to it, for all ten properties in
    // turn.
    val `runTask$attribute` = RTfindAttribute(RunTaskRequestEntity::runTask)
    if (`runTask$attribute` != null) {
      RTaddPropertyToAttribute(`runTask$attribute`, RunTaskRequestEntity::runTask)
    }
    val `requestor$attribute` = RTfindAttribute(RunTaskRequestEntity::requestor)
    if (`requestor$attribute` != null) {
      RTaddPropertyToAttribute(`requestor$attribute`, RunTaskRequestEntity::requestor)
    }
    val `runConfigEntity$attribute` = RTfindAttribute(RunTaskRequestEntity::runConfigEntity)
    if (`runConfigEntity$attribute` != null) {
      RTaddPropertyToAttribute(`runConfigEntity$attribute`, RunTaskRequestEntity::runConfigEntity)
    }
    val `isHidden$attribute` = RTfindAttribute(RunTaskRequestEntity::isHidden)
    if (`isHidden$attribute` != null) {
      RTaddPropertyToAttribute(`isHidden$attribute`, RunTaskRequestEntity::isHidden)
    }
    val `activateRunTab$attribute` = RTfindAttribute(RunTaskRequestEntity::activateRunTab)
    if (`activateRunTab$attribute` != null) {
      RTaddPropertyToAttribute(`activateRunTab$attribute`, RunTaskRequestEntity::activateRunTab)
    }
    val `outputKind$attribute` = RTfindAttribute(RunTaskRequestEntity::outputKind)
    if (`outputKind$attribute` != null) {
      RTaddPropertyToAttribute(`outputKind$attribute`, RunTaskRequestEntity::outputKind)
    }
    val `addToRecent$attribute` = RTfindAttribute(RunTaskRequestEntity::addToRecent)
    if (`addToRecent$attribute` != null) {
      RTaddPropertyToAttribute(`addToRecent$attribute`, RunTaskRequestEntity::addToRecent)
    }
    val `runNodeEntity$attribute` = RTfindAttribute(RunTaskRequestEntity::runNodeEntity)
    if (`runNodeEntity$attribute` != null) {
      RTaddPropertyToAttribute(`runNodeEntity$attribute`, RunTaskRequestEntity::runNodeEntity)
    }
    val `sharedRunNodeIdentity$attribute` = RTfindAttribute(RunTaskRequestEntity::sharedRunNodeIdentity)
    if (`sharedRunNodeIdentity$attribute` != null) {
      RTaddPropertyToAttribute(`sharedRunNodeIdentity$attribute`, RunTaskRequestEntity::sharedRunNodeIdentity)
    }
    val `error$attribute` = RTfindAttribute(RunTaskRequestEntity::error)
    if (`error$attribute` != null) {
      RTaddPropertyToAttribute(`error$attribute`, RunTaskRequestEntity::error)
    }
    // uid is declared on DurableEntity and attached to this entity's property
    val `uid$attribute` = RTfindAttribute(DurableEntity::uid)
    // No RTdeclareAttribute for uid appears below, so both this step and the final uid lookup
    // depend on the builder already knowing an attribute for DurableEntity::uid.
    if (`uid$attribute` != null) {
      RTaddPropertyToAttribute(`uid$attribute`, RunTaskRequestEntity::uid)
    }
    // Declarations follow alphabetically by property name. Each key is the fully qualified class
    // name, a slash, and the property name, and each takes an eight-flag RTSchemaConstructor. For
    // activateRunTab every flag is false, and the same holds for addToRecent, error and
    // outputKind.
    RTdeclareAttribute(RunTaskRequestEntity::activateRunTab, "fleet.common.run.api.RunTaskRequestEntity/activateRunTab", RTSchemaConstructor(
        false,
        false,
        false,
        false,
        false,
        false,
        false,
        false,)
    )
    RTdeclareAttribute(RunTaskRequestEntity::addToRecent, "fleet.common.run.api.RunTaskRequestEntity/addToRecent", RTSchemaConstructor(
        false,
        false,
        false,
        false,
        false,
        false,
        false,
        false,)
    )
    RTdeclareAttribute(RunTaskRequestEntity::error, "fleet.common.run.api.RunTaskRequestEntity/error", RTSchemaConstructor(
        false,
        false,
        false,
        false,
        false,
        false,
        false,
        false,)
    )
    // This differs from the all-false pattern only in the seventh flag. runTask below uses the
    // same pattern.
    RTdeclareAttribute(RunTaskRequestEntity::isHidden, "fleet.common.run.api.RunTaskRequestEntity/isHidden", RTSchemaConstructor(
        false,
        false,
        false,
        false,
        false,
        false,
        true,
        false,)
    )
    RTdeclareAttribute(RunTaskRequestEntity::outputKind, "fleet.common.run.api.RunTaskRequestEntity/outputKind", RTSchemaConstructor(
        false,
        false,
        false,
        false,
        false,
        false,
        false,
        false,)
    )
    // The second and sixth flags are true here, as they are for runNodeEntity and
    // sharedRunNodeIdentity. runConfigEntity sets only the second.
    RTdeclareAttribute(RunTaskRequestEntity::requestor, "fleet.common.run.api.RunTaskRequestEntity/requestor", RTSchemaConstructor(
        false,
        true,
        false,
        false,
        false,
        true,
        false,
        false,)
    )
    RTdeclareAttribute(RunTaskRequestEntity::runConfigEntity, "fleet.common.run.api.RunTaskRequestEntity/runConfigEntity", RTSchemaConstructor(
        false,
        true,
        false,
        false,
        false,
        false,
        false,
        false,)
    )
    RTdeclareAttribute(RunTaskRequestEntity::runNodeEntity, "fleet.common.run.api.RunTaskRequestEntity/runNodeEntity", RTSchemaConstructor(
        false,
        true,
        false,
        false,
        false,
        true,
        false,
        false,)
    )
    RTdeclareAttribute(RunTaskRequestEntity::runTask, "fleet.common.run.api.RunTaskRequestEntity/runTask", RTSchemaConstructor(
        false,
        false,
        false,
        false,
        false,
        false,
        true,
        false,)
    )
    RTdeclareAttribute(RunTaskRequestEntity::sharedRunNodeIdentity, "fleet.common.run.api.RunTaskRequestEntity/sharedRunNodeIdentity", RTSchemaConstructor(
        false,
        true,
        false,
        false,
        false,
        true,
        false,
        false,)
    )
    // Each attribute is looked up again after the declarations and force-unwrapped, so a missing
    // one raises NullPointerException and no factory is returned. For example, if the uid
    // attribute was never registered for DurableEntity, this call fails at its first argument.
    return RunTaskRequestEntityGeneratedSchema(
      uid = RTfindAttribute(DurableEntity::uid)!!,
      activateRunTab = RTfindAttribute(RunTaskRequestEntity::activateRunTab)!!,
      addToRecent = RTfindAttribute(RunTaskRequestEntity::addToRecent)!!,
      error = RTfindAttribute(RunTaskRequestEntity::error)!!,
      isHidden = RTfindAttribute(RunTaskRequestEntity::isHidden)!!,
      outputKind = RTfindAttribute(RunTaskRequestEntity::outputKind)!!,
      requestor = RTfindAttribute(RunTaskRequestEntity::requestor)!!,
      runConfigEntity = RTfindAttribute(RunTaskRequestEntity::runConfigEntity)!!,
      runNodeEntity = RTfindAttribute(RunTaskRequestEntity::runNodeEntity)!!,
      runTask = RTfindAttribute(RunTaskRequestEntity::runTask)!!,
      sharedRunNodeIdentity = RTfindAttribute(RunTaskRequestEntity::sharedRunNodeIdentity)!!,
    )
  }
}
