/*
 * Registers the runtime schema for MercuryShortMessageNotificationEntity with rhizomedb and
 * returns the factory that holds its attributes. It first declares the superclass chain, then
 * binds this entity's properties to any attributes the lookups find, then declares the four
 * attributes the entity owns. Finally it looks up all six attributes again and passes them to the
 * generated schema, so every declaration must come before that return.
 */
package fleet.mercury.common.entities

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

import fleet.common.notifications.SharedNotificationEntity
import fleet.kernel.DurableEntity
import fleet.kernel.SharedEntity

object MercuryShortMessageNotificationEntityGeneratedRegistrar : SchemaRegistrar {
    override fun SchemaBuilder.registerSchema(): EntityFactory {
        // The superclasses run from LegacyEntity through DurableEntity, SharedEntity and
        // SharedNotificationEntity to the entity itself.
        RTsuperclass(LegacyEntity::class)
        RTsuperclass(DurableEntity::class)
        RTsuperclass(SharedEntity::class)
        RTsuperclass(SharedNotificationEntity::class)
        RTsuperclass(MercuryShortMessageNotificationEntity::class)
        // Each lookup-and-bind pair is null-safe: when the lookup yields null, the ?.let is
        // skipped and the property stays unbound at this step without failing.
        RTfindAttribute(MercuryShortMessageNotificationEntity::caption)?.let {
            RTaddPropertyToAttribute(it, MercuryShortMessageNotificationEntity::caption)
        }
        RTfindAttribute(MercuryShortMessageNotificationEntity::message)?.let {
            RTaddPropertyToAttribute(it, MercuryShortMessageNotificationEntity::message)
        }
        RTfindAttribute(MercuryShortMessageNotificationEntity::type)?.let {
            RTaddPropertyToAttribute(it, MercuryShortMessageNotificationEntity::type)
        }
        RTfindAttribute(MercuryShortMessageNotificationEntity::root)?.let {
            RTaddPropertyToAttribute(it, MercuryShortMessageNotificationEntity::root)
        }
        // The time and uid attributes are looked up through the ancestor properties but bound to
        // this entity's properties, so this type reuses the inherited attributes instead of
        // declaring its own.
        RTfindAttribute(SharedNotificationEntity::time)?.let {
            RTaddPropertyToAttribute(it, MercuryShortMessageNotificationEntity::time)
        }
        RTfindAttribute(DurableEntity::uid)?.let {
            RTaddPropertyToAttribute(it, MercuryShortMessageNotificationEntity::uid)
        }
        // Caption and message use the same flags. Only indexTail is set, so neither is unique,
        // indexed, tracked nor cascade-deleting.
        RTdeclareAttribute(MercuryShortMessageNotificationEntity::caption, "fleet.mercury.common.entities.MercuryShortMessageNotificationEntity/caption", RTSchemaConstructor(
            sequential=false,
            unique=false,
            computable=false,
            writeOnly=false,
            cascadeDelete=false,
            tracking=false,
            indexTail=true,
            indexed=false,
        ))
        RTdeclareAttribute(MercuryShortMessageNotificationEntity::message, "fleet.mercury.common.entities.MercuryShortMessageNotificationEntity/message", RTSchemaConstructor(
            sequential=false,
            unique=false,
            computable=false,
            writeOnly=false,
            cascadeDelete=false,
            tracking=false,
            indexTail=true,
            indexed=false,
        ))
        // The flags are positional: root is a required reference whose deletion deletes the
        // notification, as its @CascadeDeleteBy declares; it is not unique.
        RTdeclareAttribute(MercuryShortMessageNotificationEntity::root, "fleet.mercury.common.entities.MercuryShortMessageNotificationEntity/root", RTSchemaConstructor(
            sequential=false,
            unique=true,
            computable=false,
            writeOnly=false,
            cascadeDelete=false,
            tracking=true,
            indexTail=true,
            indexed=false,
        ))
        // Type uses the same flags as caption and message.
        RTdeclareAttribute(MercuryShortMessageNotificationEntity::type, "fleet.mercury.common.entities.MercuryShortMessageNotificationEntity/type", RTSchemaConstructor(
            sequential=false,
            unique=false,
            computable=false,
            writeOnly=false,
            cascadeDelete=false,
            tracking=false,
            indexTail=true,
            indexed=false,
        ))
        // The arguments are passed by position, so their order must match the schema's parameters.
        // Each !! requires the attribute to be findable by now; if any one is missing,
        // registration throws a NullPointerException.
        return MercuryShortMessageNotificationEntityGeneratedSchema(
            RTfindAttribute(DurableEntity::uid)!!,
            RTfindAttribute(SharedNotificationEntity::time)!!,
            RTfindAttribute(MercuryShortMessageNotificationEntity::caption)!!,
            RTfindAttribute(MercuryShortMessageNotificationEntity::message)!!,
            RTfindAttribute(MercuryShortMessageNotificationEntity::root)!!,
            RTfindAttribute(MercuryShortMessageNotificationEntity::type)!!,
            )
    }
}
