/*
 * Holds the four resolved attribute ids and builds implementation instances, each of which
 * receives this schema as its shared id source.
 */
package fleet.toolchain.common.impl

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class SharedMissingToolchainNotificationEntityGeneratedSchema(
  val uidAttr: Long,
  val timeAttr: Long,
  val toolchainKeyAttr: Long,
  val triggeredBindingAttr: Long,
) : EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity {
    return SharedMissingToolchainNotificationEntityGeneratedImpl(eid, initialized, this)
  }
}
