package fleet.plugins.dotnet.frontend.features.projectModel.view.actions

import fleet.common.fs.SharedProjectRootEntity
import fleet.protocol.run.RunTask

/** Runs [task] in the terminal on behalf of [owner], as [RunTask.executeInTerminal] does. */
suspend fun executeInTerminal(task: RunTask, owner: SharedProjectRootEntity) {
  task.executeInTerminal(owner)
}
