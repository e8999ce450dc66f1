package fleet.plugins.teamcity.protocol

import fleet.api.Location
import fleet.api.ProjectRootId
import fleet.protocol.run.RunTask
import fleet.rpc.RemoteApi
import fleet.util.UID

/**
 * Served by language workspaces whose test runners report TeamCity service messages: turns the
 * attributes recorded on a test node back into a source location or into run tasks that rerun it.
 */
interface TeamCityTestResolverApi : RemoteApi<Unit> {
  suspend fun findTestLocation(projectRoot: ProjectRootId?, attributes: TeamCityAttributes): Location

  /** Groups the given tests (by node uid) under the run tasks that run them, derived from [parentRunTask]. */
  suspend fun findTestRunTasks(
    projectRoot: ProjectRootId?,
    parentRunTask: RunTask,
    testsWithAttributes: Map<UID, TeamCityAttributes>,
  ): Map<RunTask, Set<UID>>
}
