/*
 * Entity factory that holds the uid, time and toolchainKey attribute ids and builds entity
 * instances bound to this schema.
 */
package fleet.toolchain.common.impl

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class  SharedInvalidToolchainSettingNotificationEntityGeneratedSchema(val uidAttr: Long, val timeAttr: Long, val toolchainKeyAttr: Long) : EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity {
    return  SharedInvalidToolchainSettingNotificationEntityGeneratedImpl(eid, initialized, this)
  }
}
