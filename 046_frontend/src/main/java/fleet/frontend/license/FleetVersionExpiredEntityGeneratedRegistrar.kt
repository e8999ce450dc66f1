/*
 * Registers the FleetVersionExpiredEntity schema with a rhizomedb SchemaBuilder and returns a
 * schema object holding the resolved attributes. The steps run in order. It first names the
 * entity's superclasses. It then links inherited attributes to the entity's own properties and
 * declares the entity's message attribute. Finally it looks up all seven attributes again to build
 * the returned schema.
 */
package fleet.frontend.license

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.RetractableEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

import fleet.frontend.layout.ActionOwnerEntity
import fleet.frontend.layout.DialogEntity
import fleet.frontend.layout.LayoutEntity

object FleetVersionExpiredEntityGeneratedRegistrar : SchemaRegistrar {
    override fun SchemaBuilder.registerSchema(): EntityFactory {
        RTsuperclass(this, LegacyEntity::class)
        RTsuperclass(this, ActionOwnerEntity::class)
        RTsuperclass(this, RetractableEntity::class)
        RTsuperclass(this, LegacyEntity::class)
        RTsuperclass(this, LayoutEntity::class)
        RTsuperclass(this, DialogEntity::class)
        RTsuperclass(this, FleetVersionExpiredEntity::class)
        // Each ?.let adds the property link only when RTfindAttribute returns non-null, so an
        // attribute that is not found at this point is skipped without error.
        RTfindAttribute(this, FleetVersionExpiredEntity::message)?.let { RTaddPropertyToAttribute(this, it, FleetVersionExpiredEntity::message) }
        // defaultAction is linked through a closure object rather than a property reference like
        // the other attributes.
        RTfindAttribute(this, DialogEntity::defaultAction)?.let { RTaddPropertyToAttribute(this, it, FleetVersionExpiredEntityGeneratedRegistrarRegisterSchemaClosure4) }
        RTfindAttribute(this, DialogEntity::closeOn)?.let { RTaddPropertyToAttribute(this, it, FleetVersionExpiredEntity::closeOn) }
        RTfindAttribute(this, DialogEntity::focusPolicy)?.let { RTaddPropertyToAttribute(this, it, FleetVersionExpiredEntity::focusPolicy) }
        RTfindAttribute(this, LayoutEntity::parent)?.let { RTaddPropertyToAttribute(this, it, FleetVersionExpiredEntity::parent) }
        RTfindAttribute(this, LayoutEntity::focusCounter)?.let { RTaddPropertyToAttribute(this, it, FleetVersionExpiredEntity::focusCounter) }
        RTfindAttribute(this, LayoutEntity::useCounter)?.let { RTaddPropertyToAttribute(this, it, FleetVersionExpiredEntity::useCounter) }
        // The attribute is keyed by the fully qualified entity name plus the property name.
        RTdeclareAttribute(this, FleetVersionExpiredEntity::message, "fleet.frontend.license.FleetVersionExpiredEntity/message", RTSchemaConstructor(false, false, false, false, false, false, true, false))
        // Unlike the tolerant lookups above, each !! here throws if its attribute is still
        // unregistered. The arguments go in this order: the three LayoutEntity attributes, the
        // three DialogEntity attributes, then message.
        return FleetVersionExpiredEntityGeneratedSchema(
            RTfindAttribute(this, LayoutEntity::focusCounter)!!,
            RTfindAttribute(this, LayoutEntity::parent)!!,
            RTfindAttribute(this, LayoutEntity::useCounter)!!,
            RTfindAttribute(this, DialogEntity::closeOn)!!,
            RTfindAttribute(this, DialogEntity::defaultAction)!!,
            RTfindAttribute(this, DialogEntity::focusPolicy)!!,
            RTfindAttribute(this, FleetVersionExpiredEntity::message)!!,
        )
    }
}
