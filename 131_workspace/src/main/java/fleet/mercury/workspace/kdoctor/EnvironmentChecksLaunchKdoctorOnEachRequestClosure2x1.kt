/*
 * Runs inside a database change. It creates a PTY output entity for the process, run node and
 * plugin scope, then marks the launch request as having its output attached.
 */
package fleet.mercury.workspace.kdoctor

import com.jetbrains.rhizomedb.ChangeScope
import fleet.api.exec.ExecApiProcess
import fleet.common.run.api.RunNodeEntity
import fleet.kernel.plugins.PluginScope
import fleet.mercury.common.kdoctor.KdoctorLaunchEntity
import fleet.workspace.run.api.PtyOutputEntity

/**
 * Make sure UI can see run output
 */
internal class EnvironmentChecksLaunchKdoctorOnEachRequestClosure2x1(
  private val execApiProcess: ExecApiProcess,
  private val runNodeEntity: RunNodeEntity,
  private val pluginScope: PluginScope,
  private val request: KdoctorLaunchEntity,
) : (ChangeScope) -> Unit {
  override fun invoke(change: ChangeScope) {
    change.PtyOutputEntity(execApiProcess, runNodeEntity, pluginScope)
    // Both writes go through the same change scope supplied by the caller.
    change[request, KdoctorLaunchEntity.attachedOutputAttr] = true
  }
}
