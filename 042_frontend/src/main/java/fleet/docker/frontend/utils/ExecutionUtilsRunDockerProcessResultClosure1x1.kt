/*
 * Function object that, run inside a change scope, creates a visible run-task request entity tying
 * the captured requesting user to the captured run task.
 */
package fleet.docker.frontend.utils

import com.jetbrains.rhizomedb.ChangeScope

import fleet.common.run.api.RunTaskRequestEntity
import fleet.common.user.UserEntity
import fleet.protocol.run.RunTask

internal class ExecutionUtilsRunDockerProcessResultClosure1x1(
  private val requestor: UserEntity,
  private val runTask: RunTask,
) : (ChangeScope) -> RunTaskRequestEntity {
  /**
   * Every call creates a separate entity, so invoking it twice yields two requests for the same
   * task.
   */
  override fun invoke(changeScope: ChangeScope): RunTaskRequestEntity =
    changeScope.new(RunTaskRequestEntity) {
      it[RunTaskRequestEntity.requestorAttr] = requestor
      it[RunTaskRequestEntity.runTaskAttr] = runTask
      it[RunTaskRequestEntity.isHiddenAttr] = false
    }
}
