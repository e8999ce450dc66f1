/*
 * Inside a shared change scope, creates and returns a hidden run task request entity that carries
 * the captured run task.
 */
package fleet.workspace.run.impl.warmup

import fleet.common.run.api.RunTaskRequestEntity
import fleet.kernel.SharedChangeScope
import fleet.protocol.run.RunTask

internal class WarmupRunTaskLauncherDefaultImplsClosure7x1(private val runTask: RunTask) : (SharedChangeScope) -> RunTaskRequestEntity {
  override fun invoke(scope: SharedChangeScope): RunTaskRequestEntity = scope.new(RunTaskRequestEntity::class) {
    this.runTask = this@WarmupRunTaskLauncherDefaultImplsClosure7x1.runTask
    hidden = true
  }
}
