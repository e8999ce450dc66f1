/*
 * reports whether the captured run node's status is terminal, reading it afresh on each call
 */
package fleet.workspace.run.api

import fleet.common.run.api.RunNodeEntity

internal class ProcessLauncherSetupProcessClosure3x1x1(private val runNodeEntity: RunNodeEntity) : () -> Boolean {
  override operator fun invoke(): Boolean = runNodeEntity.status.terminal
}
