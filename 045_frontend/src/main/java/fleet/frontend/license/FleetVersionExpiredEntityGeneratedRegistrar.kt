/*
 * Builds the database schema for the version-expired dialog entity. It registers the entity's
 * supertypes, then binds each inherited and own property to an attribute that already exists, then
 * declares the message attribute. It returns a schema object holding the seven attribute handles
 * that the generated implementation's getters and setters use. The final lookups depend on every
 * earlier step, so the order of calls matters.
 */
package fleet.frontend.license

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.RetractableEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

import fleet.frontend.layout.ActionOwnerEntity
import fleet.frontend.layout.LayoutEntity
import fleet.frontend.layout.LegacyDialogEntity

object FleetVersionExpiredEntityGeneratedRegistrar : SchemaRegistrar {
  /**
   * The returned schema object serves as the entity factory. It also carries the handles that the
   * implementation's accessors read and write.
   */
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    // Records each listed type, the entity's own interface included, as a superclass of the entity
    // being built. The attributes of those types can then be found and bound below.
    RTsuperclass(this, ActionOwnerEntity::class)
    RTsuperclass(this, RetractableEntity::class)
    RTsuperclass(this, LegacyEntity::class)
    RTsuperclass(this, LayoutEntity::class)
    RTsuperclass(this, LegacyDialogEntity::class)
    RTsuperclass(this, FleetVersionExpiredEntity::class)
    // Bind this entity's properties to attributes already declared by its supertypes
    RTfindAttribute(this, FleetVersionExpiredEntity::message)?.let { attribute ->
      RTaddPropertyToAttribute(builder = this, attribute = attribute, property = FleetVersionExpiredEntity::message)
    }
    RTfindAttribute(this, LegacyDialogEntity::defaultAction)?.let { attribute ->
      RTaddPropertyToAttribute(builder = this, attribute = attribute, property = FleetVersionExpiredEntity::defaultAction)
    }
    RTfindAttribute(this, LegacyDialogEntity::closeOn)?.let { attribute ->
      RTaddPropertyToAttribute(builder = this, attribute = attribute, property = FleetVersionExpiredEntity::closeOn)
    }
    RTfindAttribute(this, LegacyDialogEntity::focusPolicy)?.let { attribute ->
      RTaddPropertyToAttribute(builder = this, attribute = attribute, property = FleetVersionExpiredEntity::focusPolicy)
    }
    RTfindAttribute(this, LayoutEntity::parent)?.let { attribute ->
      RTaddPropertyToAttribute(builder = this, attribute = attribute, property = FleetVersionExpiredEntity::parent)
    }
    RTfindAttribute(this, LayoutEntity::focusCounter)?.let { attribute ->
      RTaddPropertyToAttribute(builder = this, attribute = attribute, property = FleetVersionExpiredEntity::focusCounter)
    }
    RTfindAttribute(this, LayoutEntity::useCounter)?.let { attribute ->
      RTaddPropertyToAttribute(builder = this, attribute = attribute, property = FleetVersionExpiredEntity::useCounter)
    }
    // Declares message as a required, unindexed, non-unique attribute without kept history,
    // matching its non-null String type. The message lookup in the returned schema needs this
    // declaration.
    RTdeclareAttribute(this, FleetVersionExpiredEntity::message, "fleet.frontend.license.FleetVersionExpiredEntity/message", RTSchemaConstructor(indexed = false, unique = false, unsafe = false, ordered = false, composite = false, lazy = false, required = true, keepHistory = false))
    // Each !! throws if its attribute is missing. Registration then fails at this point instead of
    // producing accessors that hold null handles.
    return FleetVersionExpiredEntityGeneratedSchema(
      focusCounterAttr = RTfindAttribute(this, LayoutEntity::focusCounter)!!,
      parentAttr = RTfindAttribute(this, LayoutEntity::parent)!!,
      useCounterAttr = RTfindAttribute(this, LayoutEntity::useCounter)!!,
      closeOnAttr = RTfindAttribute(this, LegacyDialogEntity::closeOn)!!,
      defaultActionAttr = RTfindAttribute(this, LegacyDialogEntity::defaultAction)!!,
      focusPolicyAttr = RTfindAttribute(this, LegacyDialogEntity::focusPolicy)!!,
      messageAttr = RTfindAttribute(this, FleetVersionExpiredEntity::message)!!
    )
  }
}
