/*
 * Backs the uid, time and toolchainKey properties of the invalid-setting notification entity with
 * the attributes held in the generated schema. Each getter reads through RTget and casts the
 * result to the property type. Each setter writes through RTset, so the entity keeps no field
 * values of its own.
 */
package fleet.toolchain.common.impl

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset
import fleet.toolchain.protocol.ToolchainKey
import fleet.util.UID

/**
 * The entitySchema argument supplies every attribute handle the accessors use, and initialized is
 * passed on to BaseEntity unchanged.
 */
class SharedInvalidToolchainSettingNotificationEntityGeneratedImpl(
  eid: EID,
  initialized: Boolean,
  val entitySchema: SharedInvalidToolchainSettingNotificationEntityGeneratedSchema): SharedInvalidToolchainSettingNotificationEntity, BaseEntity(eid, SharedInvalidToolchainSettingNotificationEntity::class, initialized)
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
}
