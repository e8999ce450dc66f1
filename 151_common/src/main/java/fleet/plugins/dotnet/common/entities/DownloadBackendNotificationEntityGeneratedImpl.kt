/*
 * Implements the notification interface by reading and writing each property in the database under
 * the attribute ids held by the passed schema object. Each getter casts the stored value to the
 * property's Kotlin type.
 */
package fleet.plugins.dotnet.common.entities

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

import fleet.util.UID

class DownloadBackendNotificationEntityGeneratedImpl(
  eid: Int,
  initialized: kotlin.Boolean,
  val entitySchema: DownloadBackendNotificationEntityGeneratedSchema,
) : BaseEntity(eid, DownloadBackendNotificationEntity::class, initialized), DownloadBackendNotificationEntity {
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

  override var message: String
    get() = RTget(this, entitySchema.messageAttr) as String
    set(value) {
      RTset(this, entitySchema.messageAttr, value)
    }
}
