package fleet.workspace.run.impl.alacritty

import fleet.common.topology.Host
import fleet.protocol.run.RunTask

internal class AlacrittyLauncherLaunchHostClosure2x1(private val runTask: RunTask) : () -> Host? {
  /**
   * Resolves the host that owns the task's working directory.
   */
  override fun invoke(): Host? = Host.lookup(runTask.workingDir.hostId)
}
