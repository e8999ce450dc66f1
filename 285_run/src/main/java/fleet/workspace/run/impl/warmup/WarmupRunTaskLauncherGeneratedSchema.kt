/*
 * Factory that builds a WarmupRunTaskLauncherGeneratedImpl from an entity id and initialized flag,
 * passing itself as the schema.
 */
package fleet.workspace.run.impl.warmup

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class WarmupRunTaskLauncherGeneratedSchema : EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity = WarmupRunTaskLauncherGeneratedImpl(eid, initialized, this)
}
