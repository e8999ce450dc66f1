/*
 * Client-side PythonApi that turns every suspend call, including the two inherited TeamCity
 * resolver calls, into a single invocation of the supplied handler with the method's name and an
 * argument array. Each method hands over its raw continuation, so the handler either returns the
 * result at once or returns the coroutine-suspended marker and resumes the continuation later. The
 * stub keeps no state beyond the handler.
 */
package fleet.python.protocol

import fleet.api.FileAddress
import fleet.api.Location
import fleet.api.ProjectRootId
import fleet.plugins.teamcity.protocol.TeamCityAttributes
import fleet.protocol.run.RunTask
import fleet.util.UID

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

/**
 * The handler receives the interface's own method name as a string, the arguments in parameter
 * order, and the continuation for the result.
 */
class PythonApiClientStub(val invocationHandler: (String, Array<Any?>, Continuation<Any?>) -> Any?) : PythonApi {

  override suspend fun findTestLocation(projectRoot: ProjectRootId?, attributes: TeamCityAttributes): Location {
    // The continuation is cast unchecked to Continuation<Any?>, so the handler has to produce a
    // value of the declared return type, here a Location.
    return suspendCoroutineUninterceptedOrReturn { continuation ->
      invocationHandler.invoke("findTestLocation",
        arrayOf(projectRoot, attributes),
        continuation as Continuation<Any?>)
    }
  }

  override suspend fun findTestRunTasks(projectRoot: ProjectRootId?, parentRunTask: RunTask, testsWithAttributes: Map<UID, TeamCityAttributes>): Map<RunTask, Set<UID>> {
    return suspendCoroutineUninterceptedOrReturn { continuation ->
      invocationHandler.invoke("findTestRunTasks",
        arrayOf(projectRoot, parentRunTask, testsWithAttributes),
        continuation as Continuation<Any?>)
    }
  }

  override suspend fun findTestHelper(testFramework: TestFramework): TestHelper? {
    return suspendCoroutineUninterceptedOrReturn { continuation ->
      invocationHandler.invoke("findTestHelper",
        arrayOf(testFramework),
        continuation as Continuation<Any?>)
    }
  }

  /**
   * Methods without parameters still pass an empty array, not null.
   */
  override suspend fun findHelpersPath(): String? {
    return suspendCoroutineUninterceptedOrReturn { continuation ->
      invocationHandler.invoke("findHelpersPath",
        arrayOf(),
        continuation as Continuation<Any?>)
    }
  }

  override suspend fun findAvailableSocketPort(): Int? {
    return suspendCoroutineUninterceptedOrReturn { continuation ->
      invocationHandler.invoke("findAvailableSocketPort",
        arrayOf(),
        continuation as Continuation<Any?>)
    }
  }

  override suspend fun findDjangoCommands(projectRootId: ProjectRootId): List<String>? {
    return suspendCoroutineUninterceptedOrReturn { continuation ->
      invocationHandler.invoke("findDjangoCommands",
        arrayOf(projectRootId),
        continuation as Continuation<Any?>)
    }
  }

  /**
   * For Unit-returning calls the handler's result is returned as Unit, so it should resume with
   * Unit.
   */
  override suspend fun markPythonModule(relatedFile: FileAddress, projectRootId: ProjectRootId) {
    return suspendCoroutineUninterceptedOrReturn { continuation ->
      invocationHandler.invoke("markPythonModule",
        arrayOf(relatedFile, projectRootId),
        continuation as Continuation<Any?>)
    }
  }

  override suspend fun addPythonReplFileToProject(fileAddress: FileAddress, projectRootId: ProjectRootId) {
    return suspendCoroutineUninterceptedOrReturn { continuation ->
      invocationHandler.invoke("addPythonReplFileToProject",
        arrayOf(fileAddress, projectRootId),
        continuation as Continuation<Any?>)
    }
  }

  override suspend fun maybeActivateVenv(sdkHome: String): Map<String, String>? {
    return suspendCoroutineUninterceptedOrReturn { continuation ->
      invocationHandler.invoke("maybeActivateVenv",
        arrayOf(sdkHome),
        continuation as Continuation<Any?>)
    }
  }
}
