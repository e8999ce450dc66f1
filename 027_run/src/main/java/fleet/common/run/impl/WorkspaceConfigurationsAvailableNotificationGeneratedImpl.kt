/*
 * Exposes five fields of a notification entity as Kotlin properties that are backed by database
 * attributes. Each getter calls RTget with the attribute id held in entitySchema and casts the
 * result. Each setter calls RTset with the same id, so the object stores no field values itself.
 */
package fleet.common.run.impl

// Generated, don't change by hand
internal class WorkspaceConfigurationsAvailableNotificationGeneratedImpl(eid: Int, initialized: Boolean, val entitySchema: WorkspaceConfigurationsAvailableNotificationGeneratedSchema) : com.jetbrains.rhizomedb.impl.BaseEntity(eid, fleet.common.run.impl.WorkspaceConfigurationsAvailableNotification::class, initialized), WorkspaceConfigurationsAvailableNotification {
    override var uid: fleet.util.UID
        get() = com.jetbrains.rhizomedb.impl.RTget(this, entitySchema.uidAttr) as fleet.util.UID
        set(value) {
            com.jetbrains.rhizomedb.impl.RTset(this, entitySchema.uidAttr, value)
        }
    /**
     * The value is cast to Number and then widened, so a value stored as another numeric type
     * still reads back correctly: an Int 5 returns 5L.
     */
    override var time: Long
        get() = (com.jetbrains.rhizomedb.impl.RTget(this, entitySchema.timeAttr) as Number).toLong()
        set(value) {
            com.jetbrains.rhizomedb.impl.RTset(this, entitySchema.timeAttr, value)
        }
    override var configurationProviderId: fleet.util.UID
        get() = com.jetbrains.rhizomedb.impl.RTget(this, entitySchema.configurationProviderIdAttr) as fleet.util.UID
        set(value) {
            com.jetbrains.rhizomedb.impl.RTset(this, entitySchema.configurationProviderIdAttr, value)
        }
    override var configurationProviderName: String
        get() = com.jetbrains.rhizomedb.impl.RTget(this, entitySchema.configurationProviderNameAttr) as String
        set(value) {
            com.jetbrains.rhizomedb.impl.RTset(this, entitySchema.configurationProviderNameAttr, value)
        }
    /**
     * Takes the same Number route as time, but narrows with toInt to match the declared Int type.
     */
    override var detectedConfigurationsCount: Int
        get() = (com.jetbrains.rhizomedb.impl.RTget(this, entitySchema.detectedConfigurationsCountAttr) as Number).toInt()
        set(value) {
            com.jetbrains.rhizomedb.impl.RTset(this, entitySchema.detectedConfigurationsCountAttr, value)
        }
}
