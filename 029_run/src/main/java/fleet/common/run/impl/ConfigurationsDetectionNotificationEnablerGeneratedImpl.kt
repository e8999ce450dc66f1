/*
 * Implements ConfigurationsDetectionNotificationEnabler on BaseEntity by mapping each property to
 * an attribute id held in the schema object passed in. Each getter reads its value with RTget and
 * casts it to the property's type. Each setter writes with RTset, so the schema's ids decide which
 * attributes are touched.
 */
package fleet.common.run.impl

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

import fleet.api.WorkspaceId
import fleet.util.UID

class ConfigurationsDetectionNotificationEnablerGeneratedImpl(eid: Int, initialized: Boolean, val entitySchema: ConfigurationsDetectionNotificationEnablerGeneratedSchema) : BaseEntity(eid, ConfigurationsDetectionNotificationEnabler::class, initialized), ConfigurationsDetectionNotificationEnabler {
  override var uid: UID
    get() {
      // The cast throws if the stored value is null or of another type, and the same holds for the
      // other two getters.
      return RTget(entitySchema.uidAttr) as UID
    }
    set(value) {
      RTset(entitySchema.uidAttr, value)
    }
  override var enable: Boolean
    get() {
      return RTget(entitySchema.enableAttr) as Boolean
    }
    set(value) {
      RTset(entitySchema.enableAttr, value)
    }
  override var workspaceId: WorkspaceId
    get() {
      return RTget(entitySchema.workspaceIdAttr) as WorkspaceId
    }
    set(value) {
      RTset(entitySchema.workspaceIdAttr, value)
    }
}
