/*
 * Builds the database schema for the workspace-configurations notification and returns the factory
 * that creates its entities. The steps run in order. First the entity's supertypes are registered.
 * Then each property is bound to an attribute that already exists. Next the three attributes this
 * type owns are declared. Last, all five attribute ids are looked up and packed into a
 * GeneratedSchema. The Impl accessors use that schema to reach each field.
 */
package fleet.common.run.impl

// Generated, don't change by hand
object WorkspaceConfigurationsAvailableNotificationGeneratedRegistrar : com.jetbrains.rhizomedb.impl.SchemaRegistrar {
    override fun com.jetbrains.rhizomedb.impl.SchemaBuilder.registerSchema(): com.jetbrains.rhizomedb.impl.EntityFactory {
        // The supertypes are registered before any lookup. This matters for uid and time, which
        // are found through DurableEntity and SharedNotificationEntity rather than declared here.
        com.jetbrains.rhizomedb.impl.RTsuperclass(this, com.jetbrains.rhizomedb.LegacyEntity::class)
        com.jetbrains.rhizomedb.impl.RTsuperclass(this, fleet.kernel.DurableEntity::class)
        com.jetbrains.rhizomedb.impl.RTsuperclass(this, fleet.kernel.SharedEntity::class)
        com.jetbrains.rhizomedb.impl.RTsuperclass(this, fleet.common.notifications.SharedNotificationEntity::class)
        com.jetbrains.rhizomedb.impl.RTsuperclass(this, fleet.common.run.impl.WorkspaceConfigurationsAvailableNotification::class)
        // For each of the five properties, an attribute found in the builder gets the property
        // attached to it. When the lookup returns null, the safe call skips the step. The
        // declarations below then create the attribute.
        com.jetbrains.rhizomedb.impl.RTfindAttribute(this, fleet.common.run.impl.WorkspaceConfigurationsAvailableNotification::configurationProviderId)?.also {
            com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute(this, it, fleet.common.run.impl.WorkspaceConfigurationsAvailableNotification::configurationProviderId)
        }
        com.jetbrains.rhizomedb.impl.RTfindAttribute(this, fleet.common.run.impl.WorkspaceConfigurationsAvailableNotification::configurationProviderName)?.also {
            com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute(this, it, fleet.common.run.impl.WorkspaceConfigurationsAvailableNotification::configurationProviderName)
        }
        com.jetbrains.rhizomedb.impl.RTfindAttribute(this, fleet.common.run.impl.WorkspaceConfigurationsAvailableNotification::detectedConfigurationsCount)?.also {
            com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute(this, it, fleet.common.run.impl.WorkspaceConfigurationsAvailableNotification::detectedConfigurationsCount)
        }
        // time and uid are looked up on their supertype properties but attached to this type's
        // properties. This lets the inherited attributes answer to this entity's own members.
        com.jetbrains.rhizomedb.impl.RTfindAttribute(this, fleet.common.notifications.SharedNotificationEntity::time)?.also {
            com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute(this, it, fleet.common.run.impl.WorkspaceConfigurationsAvailableNotification::time)
        }
        com.jetbrains.rhizomedb.impl.RTfindAttribute(this, fleet.kernel.DurableEntity::uid)?.also {
            com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute(this, it, fleet.common.run.impl.WorkspaceConfigurationsAvailableNotification::uid)
        }
        // The three own attributes are declared under qualified string names. The fourth
        // RTSchemaConstructor flag is true for configurationProviderId and false for the other
        // two, so only its attribute is built differently.
        com.jetbrains.rhizomedb.impl.RTdeclareAttribute(this, fleet.common.run.impl.WorkspaceConfigurationsAvailableNotification::configurationProviderId, "fleet.common.run.impl.WorkspaceConfigurationsAvailableNotification/configurationProviderId", com.jetbrains.rhizomedb.impl.RTSchemaConstructor(false, false, false, true, false, false, true, false))
        com.jetbrains.rhizomedb.impl.RTdeclareAttribute(this, fleet.common.run.impl.WorkspaceConfigurationsAvailableNotification::configurationProviderName, "fleet.common.run.impl.WorkspaceConfigurationsAvailableNotification/configurationProviderName", com.jetbrains.rhizomedb.impl.RTSchemaConstructor(false, false, false, false, false, false, true, false))
        com.jetbrains.rhizomedb.impl.RTdeclareAttribute(this, fleet.common.run.impl.WorkspaceConfigurationsAvailableNotification::detectedConfigurationsCount, "fleet.common.run.impl.WorkspaceConfigurationsAvailableNotification/detectedConfigurationsCount", com.jetbrains.rhizomedb.impl.RTSchemaConstructor(false, false, false, false, false, false, true, false))
        // The ids are read only after every attribute is declared or inherited, so each lookup is
        // expected to succeed. If any attribute is missing, the !! throws a NullPointerException
        // and registration stops. The constructor takes the arguments in the order uid, time,
        // provider id, provider name, count, and this order must match the GeneratedSchema
        // parameters.
        return fleet.common.run.impl.WorkspaceConfigurationsAvailableNotificationGeneratedSchema(com.jetbrains.rhizomedb.impl.RTfindAttribute(this, fleet.kernel.DurableEntity::uid)!!.toLong(), com.jetbrains.rhizomedb.impl.RTfindAttribute(this, fleet.common.notifications.SharedNotificationEntity::time)!!.toLong(), com.jetbrains.rhizomedb.impl.RTfindAttribute(this, fleet.common.run.impl.WorkspaceConfigurationsAvailableNotification::configurationProviderId)!!.toLong(), com.jetbrains.rhizomedb.impl.RTfindAttribute(this, fleet.common.run.impl.WorkspaceConfigurationsAvailableNotification::configurationProviderName)!!.toLong(), com.jetbrains.rhizomedb.impl.RTfindAttribute(this, fleet.common.run.impl.WorkspaceConfigurationsAvailableNotification::detectedConfigurationsCount)!!.toLong())
    }
}
