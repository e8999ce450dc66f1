/*
 * Implements SharedIntellijXmxNotificationEntity by sending every property through the given
 * schema: each getter reads its attribute with RTget and casts the result, and each setter writes
 * with RTset. The properties have no backing fields, so all values live in the database and the
 * schema only supplies the attribute handles.
 */
package fleet.plugins.intellij.common

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset
import fleet.api.HostId
import fleet.util.UID

class SharedIntellijXmxNotificationEntityGeneratedImpl(
  eid: EID,
  initialized: Boolean,
  val entitySchema: SharedIntellijXmxNotificationEntityGeneratedSchema,
) : BaseEntity(eid, SharedIntellijXmxNotificationEntity::class, initialized),
    SharedIntellijXmxNotificationEntity {
  /**
   * uid and time are inherited notification members, so the schema must also define attributes for
   * them.
   */
  override var uid: UID
    get() = RTget(this, entitySchema.uidAttr) as UID
    set(value) {
      RTset(this, entitySchema.uidAttr, value)
    }

  override var time: Long
    get() = RTget(this, entitySchema.timeAttr) as Long
    set(value) {
      RTset(this, entitySchema.timeAttr, value)
    }

  override var title: String
    get() = RTget(this, entitySchema.titleAttr) as String
    set(value) {
      RTset(this, entitySchema.titleAttr, value)
    }

  override var message: String
    get() = RTget(this, entitySchema.messageAttr) as String
    set(value) {
      RTset(this, entitySchema.messageAttr, value)
    }

  override var saveButtonText: String
    get() = RTget(this, entitySchema.saveButtonTextAttr) as String
    set(value) {
      RTset(this, entitySchema.saveButtonTextAttr, value)
    }

  override var newXmxMbValue: Int
    get() = RTget(this, entitySchema.newXmxMbValueAttr) as Int
    set(value) {
      RTset(this, entitySchema.newXmxMbValueAttr, value)
    }

  /**
   * A null from RTget passes this nullable cast, whereas the non-null casts above would throw on
   * null.
   */
  override var hostId: HostId?
    get() = RTget(this, entitySchema.hostIdAttr) as HostId?
    set(value) {
      RTset(this, entitySchema.hostIdAttr, value)
    }
}
