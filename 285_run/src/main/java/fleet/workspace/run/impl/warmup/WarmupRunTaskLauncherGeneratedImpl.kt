/*
 * Runtime entity class for WarmupRunTaskLauncher, created from an entity id, an initialized flag
 * and its schema.
 */
package fleet.workspace.run.impl.warmup

import com.jetbrains.rhizomedb.impl.BaseEntity

class WarmupRunTaskLauncherGeneratedImpl(eid: Int, initialized: Boolean, val entitySchema: WarmupRunTaskLauncherGeneratedSchema): BaseEntity(eid, WarmupRunTaskLauncher::class, initialized),
  WarmupRunTaskLauncher
