/*
 * Entity instance for WarmupTaskLauncher that adds no attributes and only holds the schema that
 * created it.
 */
package fleet.common.warmup

import com.jetbrains.rhizomedb.impl.BaseEntity

class WarmupTaskLauncherGeneratedImpl(
  eid: Int,
  initialized: Boolean,
  val entitySchema: WarmupTaskLauncherGeneratedSchema,
) : BaseEntity(eid, WarmupTaskLauncher::class, initialized), WarmupTaskLauncher
