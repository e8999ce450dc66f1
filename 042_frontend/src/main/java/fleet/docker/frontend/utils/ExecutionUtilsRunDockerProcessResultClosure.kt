package fleet.docker.frontend.utils

import fleet.common.run.api.RunTaskRequestEntity
import fleet.common.user.UserEntity
import fleet.kernel.SharedChangeScope
import fleet.protocol.run.RunTask

// Creates the visible run task request for the given requestor inside a shared change.
internal class ExecutionUtilsRunDockerProcessResultClosure(
  private val requestor: UserEntity,
  private val runTask: RunTask,
) : (SharedChangeScope) -> RunTaskRequestEntity {
  /**
   * Must be called within a shared change, because the new entity is created through that scope.
   */
  override fun invoke(scope: SharedChangeScope): RunTaskRequestEntity =
    scope.new(RunTaskRequestEntity::class) {
      this.requestor = this@ExecutionUtilsRunDockerProcessResultClosure.requestor
      this.runTask = this@ExecutionUtilsRunDockerProcessResultClosure.runTask
      // The request is always created with hidden set to false, so it is shown rather than hidden.
      this.hidden = false
    }
}
