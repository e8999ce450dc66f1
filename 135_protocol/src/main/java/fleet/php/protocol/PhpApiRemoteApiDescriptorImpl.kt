/*
 * Describes PhpApi to the RPC layer: getSignature supplies serializers for each method, call
 * dispatches an incoming request to an implementation, and clientStub builds the caller-side
 * proxy. Method names are the shared keys, so the strings here must match those sent by
 * PhpApiClientStub, and every argument array must follow the parameter order given in the
 * signature.
 */
package fleet.php.protocol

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
import kotlin.coroutines.Continuation
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.SetSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer

internal object PhpApiRemoteApiDescriptorImpl : RemoteApiDescriptor<PhpApi> {
  /**
   * Also used in the error message thrown for unknown method names.
   */
  override val apiFqn: String
    get() = "fleet.php.protocol.PhpApi"

  /**
   * Maps a method name to serializers for its arguments and result; projectRoot is serialized as
   * nullable, and the Composer result as a nullable list of strings. Any other name throws
   * IllegalStateException.
   */
  override fun getSignature(methodName: String): RpcSignature = when (methodName) {
    "findTestLocation" -> RpcSignature(
      name = "findTestLocation",
      parameterDescriptors = arrayOf(
        ParameterDescriptor(
          name = "projectRoot",
          kind = RemoteKind.Data(ProjectRootId.serializer().nullable),
        ),
        ParameterDescriptor(
          name = "attributes",
          kind = RemoteKind.Data(TeamCityAttributes.serializer()),
        ),
      ),
      returnValueKind = RemoteKind.Data(Location.serializer()),
    )

    "getComposerInstallArguments" -> RpcSignature(
      name = "getComposerInstallArguments",
      parameterDescriptors = arrayOf(
        ParameterDescriptor(
          name = "projectId",
          kind = RemoteKind.Data(ProjectRootId.serializer()),
        ),
      ),
      returnValueKind = RemoteKind.Data(ListSerializer(String.serializer()).nullable),
    )

    "findTestRunTasks" -> RpcSignature(
      name = "findTestRunTasks",
      parameterDescriptors = arrayOf(
        ParameterDescriptor(
          name = "projectRoot",
          kind = RemoteKind.Data(ProjectRootId.serializer().nullable),
        ),
        ParameterDescriptor(
          name = "parentRunTask",
          kind = RemoteKind.Data(RunTask.serializer()),
        ),
        ParameterDescriptor(
          name = "testsWithAttributes",
          kind = RemoteKind.Data(MapSerializer(UID.serializer(), TeamCityAttributes.serializer())),
        ),
      ),
      returnValueKind = RemoteKind.Data(MapSerializer(RunTask.serializer(), SetSerializer(UID.serializer()))),
    )

    else -> error("$apiFqn does not have method $methodName")
  }

  /**
   * Reads the arguments by index, so args[0] is projectRoot or projectId, args[1] is attributes or
   * parentRunTask, and args[2] is testsWithAttributes; a shorter array throws
   * ArrayIndexOutOfBoundsException, and a value of the wrong class fails its cast.
   */
  override suspend fun call(impl: PhpApi, methodName: String, args: Array<Any?>): Any? = when (methodName) {
    "findTestLocation" -> (impl as TeamCityTestResolverApi).findTestLocation(
      projectRoot = args[0] as ProjectRootId?,
      attributes = args[1] as TeamCityAttributes,
    )

    "getComposerInstallArguments" -> impl.getComposerInstallArguments(
      projectId = args[0] as ProjectRootId,
    )

    "findTestRunTasks" -> (impl as TeamCityTestResolverApi).findTestRunTasks(
      projectRoot = args[0] as ProjectRootId?,
      parentRunTask = args[1] as RunTask,
      testsWithAttributes = args[2] as Map<UID, TeamCityAttributes>,
    )

    else -> error("$apiFqn does not have method $methodName")
  }

  /**
   * The suspend proxy is handed on as a function that takes the continuation explicitly, which is
   * the form in which the stub invokes it.
   */
  override fun clientStub(proxy: suspend (String, Array<Any?>) -> Any?): PhpApi = PhpApiClientStub(proxy as (String, Array<Any?>, Continuation<Any?>) -> Any?)
}
