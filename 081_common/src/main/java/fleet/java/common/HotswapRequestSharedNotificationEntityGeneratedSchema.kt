package fleet.java.common

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

/**
 * Generated code, do NOT edit.
 *
 */
class HotswapRequestSharedNotificationEntityGeneratedSchema(
  val uidAttr: Long,
  val timeAttr: Long,
  val generatedPathsAttr: Long,
  val hotswapServiceProviderAttr: Long,
  val projectRootEntityAttr: Long,
): EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity {
    return HotswapRequestSharedNotificationEntityGeneratedImpl(eid, initialized, this)
  }
}
