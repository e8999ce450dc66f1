/*
 * Entity class for TerraformNotificationRequest whose uid property reads and writes, through RTget
 * and RTset, the attribute id held by its schema.
 */
package fleet.plugins.terraform.common

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

import fleet.util.UID

class TerraformNotificationRequestGeneratedImpl(
  eid: Int,
  initialized: Boolean,
  val entitySchema: TerraformNotificationRequestGeneratedSchema,
) : BaseEntity(eid, TerraformNotificationRequest::class, initialized), TerraformNotificationRequest {
  /**
   * The getter casts whatever RTget returns to UID.
   */
  override var uid: UID
    get() = RTget(entitySchema.uidAttr) as UID
    set(value) { RTset(entitySchema.uidAttr, value) }
}
