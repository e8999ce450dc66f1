package fleet.common.run.api.test

import fleet.api.ProjectRoot
import fleet.protocol.run.RunTask

// Groups test nodes by the run tasks that execute them
interface TestNodeRunTaskResolver {
  /**
   * Returned sets partition the given nodes by the task that runs them; projectRoot may be null.
   */
  suspend fun findTestRunTasks(parentRunTask: RunTask, nodes: Set<TestNodeEntity>, projectRoot: ProjectRoot?): Map<RunTask, Set<TestNodeEntity>>
}
