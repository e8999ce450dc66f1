/*
 * Forwards each PhpApi call to the given invocation handler by method name and positional
 * arguments, then casts whatever comes back to the declared return type.
 */
package fleet.php.protocol

import fleet.api.Location
import fleet.api.ProjectRootId
import fleet.plugins.teamcity.protocol.TeamCityAttributes
import fleet.protocol.run.RunTask
import fleet.util.UID
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

/**
 * The handler receives the caller's continuation, so it can either return a result at once or
 * return the suspension marker and resume the caller later.
 */
internal class PhpApiClientStub(val invocationHandler: (String, Array<Any?>, Continuation<Any?>) -> Any?) : PhpApi {

  override suspend fun findTestLocation(projectRoot: ProjectRootId?, attributes: TeamCityAttributes): Location {
    return suspendCoroutineUninterceptedOrReturn<Any?> { contination ->
      invocationHandler("findTestLocation", arrayOf(projectRoot, attributes), contination)
    } as Location
  }

  override suspend fun findTestRunTasks(projectRoot: ProjectRootId?, parentRunTask: RunTask, testsWithAttributes: Map<UID, TeamCityAttributes>): Map<RunTask, Set<UID>> {
    return suspendCoroutineUninterceptedOrReturn<Any?> { contination ->
      invocationHandler("findTestRunTasks", arrayOf(projectRoot, parentRunTask, testsWithAttributes), contination)
    } as Map<RunTask, Set<UID>>
  }

  /**
   * A null result passes this cast, which matches the nullable return type.
   */
  override suspend fun getComposerInstallArguments(projectId: ProjectRootId): List<String>? {
    return suspendCoroutineUninterceptedOrReturn<Any?> { contination ->
      invocationHandler("getComposerInstallArguments", arrayOf(projectId), contination)
    } as List<String>?
  }
}
