package fleet.frontend.run.api

import fleet.common.run.api.RunConfigEntity
import fleet.common.run.api.RunTaskRequestEntity
import fleet.common.run.api.noDebug
import fleet.common.run.api.withDebug
import fleet.common.user.UserEntity
import fleet.kernel.SharedChangeScope
import fleet.protocol.run.RunTask

/**
 * A request by [currentUser] to run [task] (as a debug run when [debug]), made from [runConfigEntity]
 * when there is one; [contextProvider] adds to the request once its fields are set.
 */
internal fun SharedChangeScope.requestRunTask(
  runConfigEntity: RunConfigEntity?,
  currentUser: UserEntity,
  debug: Boolean,
  task: RunTask,
  activateRunTab: Boolean,
  addToRecentRunConfigurations: Boolean,
  contextProvider: SharedChangeScope.(RunTaskRequestEntity) -> Unit,
): RunTaskRequestEntity =
  if (runConfigEntity != null) {
    RunnerRunTaskRunTaskRequestClosure3x1x1x1(runConfigEntity, currentUser, debug, task, activateRunTab,
                                              addToRecentRunConfigurations, contextProvider).invoke(this)
  }
  else {
    val scope = this
    new(RunTaskRequestEntity::class) {
      this.requestor = currentUser
      this.runTask = if (debug) task.withDebug() else task.noDebug()
      this.hidden = !activateRunTab
      this.activateRunTab = activateRunTab
      this.addToRecent = addToRecentRunConfigurations
      contextProvider(scope, this)
    }
  }
