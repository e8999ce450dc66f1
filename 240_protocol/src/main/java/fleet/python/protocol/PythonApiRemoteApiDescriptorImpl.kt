/*
 * Describes the PythonApi remote interface to the RPC layer by method name. getSignature gives
 * each method's parameter names and serializers, call sends an incoming name and its decoded
 * argument array to a server-side implementation, and clientStub builds the caller-side proxy.
 * getSignature and call handle the same nine method names. The position of each
 * ParameterDescriptor must match the args index that call casts, so adding, renaming or reordering
 * a method means editing both blocks together. Any other name raises an IllegalStateException that
 * includes apiFqn.
 */
package fleet.python.protocol

import kotlin.coroutines.Continuation

import fleet.api.FileAddress
import fleet.api.Location
import fleet.api.ProjectRootId
import fleet.plugins.teamcity.protocol.TeamCityAttributes
import fleet.plugins.teamcity.protocol.TeamCityTestResolverApi
import fleet.protocol.run.RunTask
import fleet.rpc.ParameterDescriptor
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.RemoteKind
import fleet.rpc.RpcSignature
import fleet.util.UID
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.SetSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.serializer

/**
 * Holds no mutable state; every answer is worked out from the method name alone.
 */
public object PythonApiRemoteApiDescriptorImpl : RemoteApiDescriptor<PythonApi> {
  /**
   * Builds a new RpcSignature on every lookup rather than caching one. Every parameter and return
   * value is declared as RemoteKind.Data with a kotlinx serializer. Nullable types such as
   * ProjectRootId? or Map<String, String>? let null cross the wire, and Unit marks methods with no
   * useful result. For example, findTestRunTasks declares projectRoot, parentRunTask and
   * testsWithAttributes in that order and returns a Map from RunTask to a Set of UIDs. A parameter
   * added here without a matching cast in call is never read.
   */
  override fun getSignature(methodName: String): RpcSignature =
    when (methodName) {
      "markPythonModule" -> RpcSignature(methodName = methodName,
                                         parameters = arrayOf(ParameterDescriptor(parameterName = "relatedFile",
                                                                                  parameterKind = RemoteKind.Data(elementSerializer = serializer<FileAddress>())),
                                                              ParameterDescriptor(parameterName = "projectRootId",
                                                                                  parameterKind = RemoteKind.Data(elementSerializer = serializer<ProjectRootId>()))),
                                         returnValueKind = RemoteKind.Data(elementSerializer = serializer<Unit>()))
      "findTestHelper" -> RpcSignature(methodName = methodName,
                                       parameters = arrayOf(ParameterDescriptor(parameterName = "testFramework",
                                                                                parameterKind = RemoteKind.Data(elementSerializer = serializer<TestFramework>()))),
                                       returnValueKind = RemoteKind.Data(elementSerializer = serializer<TestHelper?>()))
      "findHelpersPath" -> RpcSignature(methodName = methodName,
                                        parameters = emptyArray<ParameterDescriptor>(),
                                        returnValueKind = RemoteKind.Data(elementSerializer = serializer<String?>()))
      "findTestLocation" -> RpcSignature(methodName = methodName,
                                         parameters = arrayOf(ParameterDescriptor(parameterName = "projectRoot",
                                                                                  parameterKind = RemoteKind.Data(elementSerializer = serializer<ProjectRootId?>())),
                                                              ParameterDescriptor(parameterName = "attributes",
                                                                                  parameterKind = RemoteKind.Data(elementSerializer = serializer<TeamCityAttributes>()))),
                                         returnValueKind = RemoteKind.Data(elementSerializer = serializer<Location>()))
      "findDjangoCommands" -> RpcSignature(methodName = methodName,
                                           parameters = arrayOf(ParameterDescriptor(parameterName = "projectRootId",
                                                                                    parameterKind = RemoteKind.Data(elementSerializer = serializer<ProjectRootId>()))),
                                           returnValueKind = RemoteKind.Data(elementSerializer = serializer<List<String>?>()))
      "findTestRunTasks" -> RpcSignature(methodName = methodName,
                                         parameters = arrayOf(ParameterDescriptor(parameterName = "projectRoot",
                                                                                  parameterKind = RemoteKind.Data(elementSerializer = serializer<ProjectRootId?>())),
                                                              ParameterDescriptor(parameterName = "parentRunTask",
                                                                                  parameterKind = RemoteKind.Data(elementSerializer = serializer<RunTask>())),
                                                              ParameterDescriptor(parameterName = "testsWithAttributes",
                                                                                  parameterKind = RemoteKind.Data(elementSerializer = serializer<Map<UID, TeamCityAttributes>>()))),
                                         returnValueKind = RemoteKind.Data(elementSerializer = serializer<Map<RunTask, Set<UID>>>()))
      "findAvailableSocketPort" -> RpcSignature(methodName = methodName,
                                                parameters = emptyArray<ParameterDescriptor>(),
                                                returnValueKind = RemoteKind.Data(elementSerializer = serializer<Int?>()))
      "addPythonReplFileToProject" -> RpcSignature(methodName = methodName,
                                                   parameters = arrayOf(ParameterDescriptor(parameterName = "fileAddress",
                                                                                            parameterKind = RemoteKind.Data(elementSerializer = serializer<FileAddress>())),
                                                                        ParameterDescriptor(parameterName = "projectRootId",
                                                                                            parameterKind = RemoteKind.Data(elementSerializer = serializer<ProjectRootId>()))),
                                                   returnValueKind = RemoteKind.Data(elementSerializer = serializer<Unit>()))
      "maybeActivateVenv" -> RpcSignature(methodName = methodName,
                                          parameters = arrayOf(ParameterDescriptor(parameterName = "sdkHome",
                                                                                   parameterKind = RemoteKind.Data(elementSerializer = serializer<String>()))),
                                          returnValueKind = RemoteKind.Data(elementSerializer = serializer<Map<String, String>?>()))
      else -> error("${apiFqn} does not have method $methodName")
    }

  /**
   * Dispatches by name and casts args by position, so args[0] is the first parameter declared for
   * that name in getSignature. A wrong count or type shows up as an index error or a
   * ClassCastException, not as a protocol error. Most methods are invoked through bound references
   * on impl. findTestLocation and findTestRunTasks are called through TeamCityTestResolverApi
   * instead, so impl must also implement that interface or the cast throws. The cast to Map<UID,
   * TeamCityAttributes> is unchecked: only the Map itself is verified at runtime, not its key and
   * value types.
   */
  override suspend fun call(impl: PythonApi, methodName: String, args: Array<Any?>): Any? =
    when (methodName) {
      "markPythonModule" -> (impl::markPythonModule)(
          (args[0] as FileAddress),
          (args[1] as ProjectRootId))
      "findTestHelper" -> (impl::findTestHelper)((args[0] as TestFramework))
      "findHelpersPath" -> (impl::findHelpersPath)()
      "findTestLocation" -> (impl as TeamCityTestResolverApi).findTestLocation(
          (args[0] as ProjectRootId?),
          (args[1] as TeamCityAttributes))
      "findDjangoCommands" -> (impl::findDjangoCommands)((args[0] as ProjectRootId))
      "findTestRunTasks" -> (impl as TeamCityTestResolverApi).findTestRunTasks(
          (args[0] as ProjectRootId?),
          (args[1] as RunTask),
          (args[2] as Map<UID, TeamCityAttributes>))
      "findAvailableSocketPort" -> (impl::findAvailableSocketPort)()
      "addPythonReplFileToProject" -> (impl::addPythonReplFileToProject)(
          (args[0] as FileAddress),
          (args[1] as ProjectRootId))
      "maybeActivateVenv" -> (impl::maybeActivateVenv)((args[0] as String))
      else -> error("${apiFqn} does not have method $methodName")
    }

  /**
   * PythonApiClientStub takes a plain three-argument function with a trailing Continuation. The
   * suspend proxy is cast to that shape, which is how a suspend function type is represented at
   * runtime. Each stub call is then forwarded as a method name plus an argument array.
   */
  override fun clientStub(proxy: suspend (String, Array<Any?>) -> Any?): PythonApi =
    PythonApiClientStub(proxy as (String, Array<Any?>, Continuation<Any?>) -> Any?)

  /**
   * Fully qualified interface name, reported by RemoteApiDescriptor and used in the error messages
   * for unknown methods.
   */
  override val apiFqn: String =
    "fleet.python.protocol.PythonApi"
}
