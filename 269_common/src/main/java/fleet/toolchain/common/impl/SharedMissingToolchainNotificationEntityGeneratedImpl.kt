/*
 * Backs the missing-toolchain notification entity's properties with attributes held in the
 * generated schema. Every getter reads through RTget and casts to the declared type, and every
 * setter writes through RTset, so all state lives in the database. Beyond uid, time and
 * toolchainKey, it also carries a link to the bind entity that raised the notification.
 */
package fleet.toolchain.common.impl

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset
import fleet.toolchain.protocol.ToolchainKey
import fleet.util.UID

class SharedMissingToolchainNotificationEntityGeneratedImpl(
  eid: EID,
  initialized: Boolean,
  val entitySchema: SharedMissingToolchainNotificationEntityGeneratedSchema): SharedMissingToolchainNotificationEntity, BaseEntity(eid, SharedMissingToolchainNotificationEntity::class, initialized)
{
  override var uid: UID
       get() = RTget(this, entitySchema.uidAttr) as UID
       set(value) = RTset(this, entitySchema.uidAttr, value)
  
  override var time: Long
       get() = RTget(this, entitySchema.timeAttr) as Long
       set(value) = RTset(this, entitySchema.timeAttr, value)
  
  override var toolchainKey: ToolchainKey
       get() = RTget(this, entitySchema.toolchainKeyAttr) as ToolchainKey
       set(value) = RTset(this, entitySchema.toolchainKeyAttr, value)
  
  /**
   * The stored value is cast straight to ActiveToolchainBindEntity, so whatever this attribute
   * holds must be an instance of that type.
   */
  override var triggeredBinding: ActiveToolchainBindEntity
       get() = RTget(this, entitySchema.triggeredBindingAttr) as ActiveToolchainBindEntity
       set(value) = RTset(this, entitySchema.triggeredBindingAttr, value)
}
