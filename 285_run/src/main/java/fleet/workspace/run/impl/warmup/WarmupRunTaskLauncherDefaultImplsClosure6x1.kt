/*
 * A predicate that reads the captured run node's status on each call and reports whether it is
 * terminal.
 */
package fleet.workspace.run.impl.warmup

import fleet.common.run.api.RunNodeEntity

internal class WarmupRunTaskLauncherDefaultImplsClosure6x1(private val runNodeEntity: RunNodeEntity) : () -> Boolean {
  override operator fun invoke(): Boolean = runNodeEntity.status.terminal
}
