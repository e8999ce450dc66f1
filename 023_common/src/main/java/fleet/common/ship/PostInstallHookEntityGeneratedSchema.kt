/*
 * Holds the resolved attribute ids and, as the entity factory, builds implementations that read
 * and write through them.
 */
package fleet.common.ship

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class PostInstallHookEntityGeneratedSchema(
  val hookAttr: Long,
  val typeAttr: Long
): EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity {
    return PostInstallHookEntityGeneratedImpl(eid, initialized, this)
  }
}
