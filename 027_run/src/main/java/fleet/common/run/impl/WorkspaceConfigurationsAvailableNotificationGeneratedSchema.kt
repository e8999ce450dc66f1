/*
 * Holds the five attribute ids the registrar resolved and, as the entity factory, builds each
 * entity bound to itself, so its accessors read and write through those ids.
 */
package fleet.common.run.impl

// Generated, don't change by hand
internal class WorkspaceConfigurationsAvailableNotificationGeneratedSchema(val uidAttr: Long, val timeAttr: Long, val configurationProviderIdAttr: Long, val configurationProviderNameAttr: Long, val detectedConfigurationsCountAttr: Long) : com.jetbrains.rhizomedb.impl.EntityFactory {
    override fun create(eid: Int, initialized: Boolean): com.jetbrains.rhizomedb.Entity {
        return fleet.common.run.impl.WorkspaceConfigurationsAvailableNotificationGeneratedImpl(eid, initialized, this)
    }
}
