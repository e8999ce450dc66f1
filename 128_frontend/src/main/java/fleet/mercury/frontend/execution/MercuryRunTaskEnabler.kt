/*
 * Treats a run config as enabled only when an EnabledMercuryTaskEntity whose task name matches the
 * config's name has enabled set.
 */
package fleet.mercury.frontend.execution

import com.jetbrains.rhizomedb.entity

import fleet.common.run.api.RunConfigEntity
import fleet.frontend.run.api.TaskEnabler

object MercuryRunTaskEnabler : TaskEnabler {
  override fun isEnabled(runConfigEntity: RunConfigEntity): Boolean {
    // No matching entity gives false.
    return entity(EnabledMercuryTaskEntity.taskNameAttr, runConfigEntity.name)?.enabled
           ?: false
  }
}
