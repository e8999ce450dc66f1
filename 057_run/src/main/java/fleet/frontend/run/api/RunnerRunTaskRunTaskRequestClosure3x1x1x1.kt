package fleet.frontend.run.api

import fleet.common.run.api.RunConfigEntity
import fleet.common.run.api.RunTaskRequestEntity
import fleet.common.run.api.noDebug
import fleet.common.run.api.withDebug
import fleet.common.user.UserEntity
import fleet.kernel.SharedChangeScope
import fleet.protocol.run.RunTask

/**
 * Builds a run task request entity inside a shared change from captured parameters.
 */
internal class RunnerRunTaskRunTaskRequestClosure3x1x1x1(
  private val configEntity: RunConfigEntity,
  private val currentUser: UserEntity,
  private val debug: Boolean,
  private val runTask: RunTask,
  private val showRunTab: Boolean,
  private val addToRecent: Boolean,
  private val additionalContextProvider: SharedChangeScope.(RunTaskRequestEntity) -> Unit
) : (SharedChangeScope) -> RunTaskRequestEntity {
  override fun invoke(sharedScope: SharedChangeScope): RunTaskRequestEntity =
    sharedScope.new(RunTaskRequestEntity::class) {
      this.runConfigEntity = configEntity
      this.requestor = currentUser
      // Qualified to read the constructor field, since the builder scope has its own runTask.
      val task = this@RunnerRunTaskRunTaskRequestClosure3x1x1x1.runTask
      // Debug mode is always set explicitly, so the request never inherits the task's flag.
      this.runTask = if (debug) task.withDebug() else task.noDebug()
      // A request is hidden when no run tab should be shown; one that stays visible gets its run tab (the provider may
      // still hide it, as a test rerun does).
      this.hidden = !showRunTab
      this.addToRecent = this@RunnerRunTaskRunTaskRequestClosure3x1x1x1.addToRecent
      // Runs after the fields are set, so the provider sees a filled-in request.
      additionalContextProvider(sharedScope, this)
    }
}
