/*
 * Implements the build notification entity by routing every property get and set through RTget and
 * RTset, using the attribute ids stored in entitySchema.
 */
package fleet.common.notifications

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

import fleet.api.BuildProgressId
import fleet.api.BuildResult
import fleet.util.UID

class SharedBuildNotificationEntityGeneratedImpl(
  eid: Int,
  initialized: Boolean,
  val entitySchema: SharedBuildNotificationEntityGeneratedSchema,
) : BaseEntity(eid,
  SharedBuildNotificationEntity::class, initialized), SharedBuildNotificationEntity {

  override var uid: UID
    get() = RTget(this, entitySchema.uidAttr) as UID
    set(value) {
      RTset(this, entitySchema.uidAttr, value)
    }

  override var time: Long
    get() = (RTget(this, entitySchema.timeAttr) as Number).toLong()
    set(value) {
      RTset(this, entitySchema.timeAttr, value)
    }

  override var progressId: BuildProgressId
    get() {
      // progressId and result use non-null casts, so reading one that was never set throws instead
      // of returning null.
      return RTget(this, entitySchema.progressIdAttr) as BuildProgressId
    }
    set(value) {
      RTset(this, entitySchema.progressIdAttr, value)
    }

  override var result: BuildResult
    get() {
      return RTget(this, entitySchema.resultAttr) as BuildResult
    }
    set(value) {
      RTset(this, entitySchema.resultAttr, value)
    }
}
