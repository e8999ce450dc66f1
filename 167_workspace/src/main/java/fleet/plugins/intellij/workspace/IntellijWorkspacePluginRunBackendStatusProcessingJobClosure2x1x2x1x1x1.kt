/*
 * Supplies the task status held in status, throwing NullPointerException when that status is null.
 */
package fleet.plugins.intellij.workspace

import fleet.api.lrp.LrpTaskStatus
import fleet.common.lrp.LrpStatus

internal class IntellijWorkspacePluginRunBackendStatusProcessingJobClosure2x1x2x1x1x1(private val status: LrpStatus) : () -> LrpTaskStatus {
  override fun invoke(): LrpTaskStatus {
    return status.status!!
  }
}
