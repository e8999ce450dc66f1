/*
 * Factory that builds a WarmupTaskLauncherGeneratedImpl for a given entity id and passes itself in
 * as that instance's schema.
 */
package fleet.common.warmup

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class WarmupTaskLauncherGeneratedSchema() : EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity {
    return WarmupTaskLauncherGeneratedImpl(eid, initialized, this)
  }
}
