/*
 * Maps the AndroidProjectModelApi interface onto a scheme of remote calls addressed by method
 * name. On the serving side, call takes a method name and an array of positional arguments, casts
 * each argument to its parameter type and invokes the matching method on a real implementation.
 * getSignature gives the parameter names, serializers and result kinds for the same names. On the
 * calling side, clientStub passes a proxy function to AndroidProjectModelApiClientStub. The names,
 * argument order and types in call and getSignature must stay aligned, since both dispatch on the
 * same strings.
 */
package fleet.mercury.protocol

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
import kotlinx.serialization.serializer

/**
 * A stateless singleton, so one descriptor instance serves every call for this API.
 */
object AndroidProjectModelApiRemoteApiDescriptorImpl : RemoteApiDescriptor<AndroidProjectModelApi> {
  /**
   * Arguments are read by index, so args must arrive in the order getSignature lists the
   * ParameterDescriptors. For example, "androidTests" with args [root, "app", null] becomes
   * impl.androidTests(root, "app", null). A wrong type fails its cast, and an unknown name throws
   * IllegalStateException through error. findTestLocation and findTestRunTasks are called through
   * TeamCityTestResolverApi, so impl must also implement that interface or the cast throws
   * ClassCastException.
   */
  override suspend fun call(impl: AndroidProjectModelApi, methodName: String, args: Array<Any?>): Any? = when (methodName) {
    "findTestLocation" -> (impl as TeamCityTestResolverApi).findTestLocation(args[0] as ProjectRootId?, args[1] as TeamCityAttributes)
    "isValidAndroidAppModuleName" -> impl.isValidAndroidAppModuleName(args[0] as ProjectRootId, args[1] as String)
    "androidInstrumentedTestModuleNames" -> impl.androidInstrumentedTestModuleNames(args[0] as ProjectRootId)
    "androidTests" -> impl.androidTests(args[0] as ProjectRootId, args[1] as String, args[2] as String?)
    "androidAppModuleNames" -> impl.androidAppModuleNames(args[0] as ProjectRootId)
    "findTestRunTasks" -> (impl as TeamCityTestResolverApi).findTestRunTasks(args[0] as ProjectRootId?, args[1] as RunTask, args[2] as Map<UID, TeamCityAttributes>)
    "isValidAndroidInstrumentedTestModuleName" -> impl.isValidAndroidInstrumentedTestModuleName(args[0] as ProjectRootId, args[1] as String)
    "isValidAndroidTest" -> impl.isValidAndroidTest(args[0] as ProjectRootId, args[1] as String, args[2] as String, args[3] as String?)
    else -> error("fleet.mercury.protocol.AndroidProjectModelApi does not have method $methodName")
  }
  /**
   * Each entry pairs a parameter name with a serializer for its declared type, including
   * nullability, such as ProjectRootId? versus ProjectRootId. The three isValid… checks declare a
   * ReceiveChannel of Boolean as their result, and the other methods declare plain Data. Unknown
   * names throw, as in call.
   */
  override fun getSignature(methodName: String): RpcSignature = when (methodName) {
    "findTestLocation" -> RpcSignature("findTestLocation", arrayOf(ParameterDescriptor("projectRoot", RemoteKind.Data(serializer<ProjectRootId?>())), ParameterDescriptor("attributes", RemoteKind.Data(serializer<TeamCityAttributes>()))), RemoteKind.Data(serializer<Location>()))
    "isValidAndroidAppModuleName" -> RpcSignature("isValidAndroidAppModuleName", arrayOf(ParameterDescriptor("projectRootId", RemoteKind.Data(serializer<ProjectRootId>())), ParameterDescriptor("moduleName", RemoteKind.Data(serializer<String>()))), RemoteKind.ReceiveChannel(RemoteKind.Data(serializer<Boolean>()), true))
    "androidInstrumentedTestModuleNames" -> RpcSignature("androidInstrumentedTestModuleNames", arrayOf(ParameterDescriptor("projectRootId", RemoteKind.Data(serializer<ProjectRootId>()))), RemoteKind.Data(serializer<List<String>>()))
    "androidTests" -> RpcSignature("androidTests", arrayOf(ParameterDescriptor("projectRootId", RemoteKind.Data(serializer<ProjectRootId>())), ParameterDescriptor("moduleName", RemoteKind.Data(serializer<String>())), ParameterDescriptor("suiteName", RemoteKind.Data(serializer<String?>()))), RemoteKind.Data(serializer<List<String>>()))
    "androidAppModuleNames" -> RpcSignature("androidAppModuleNames", arrayOf(ParameterDescriptor("projectRootId", RemoteKind.Data(serializer<ProjectRootId>()))), RemoteKind.Data(serializer<List<String>>()))
    "findTestRunTasks" -> RpcSignature("findTestRunTasks", arrayOf(ParameterDescriptor("projectRoot", RemoteKind.Data(serializer<ProjectRootId?>())), ParameterDescriptor("parentRunTask", RemoteKind.Data(serializer<RunTask>())), ParameterDescriptor("testsWithAttributes", RemoteKind.Data(serializer<Map<UID, TeamCityAttributes>>()))), RemoteKind.Data(serializer<Map<RunTask, Set<UID>>>()))
    "isValidAndroidInstrumentedTestModuleName" -> RpcSignature("isValidAndroidInstrumentedTestModuleName", arrayOf(ParameterDescriptor("projectRootId", RemoteKind.Data(serializer<ProjectRootId>())), ParameterDescriptor("moduleName", RemoteKind.Data(serializer<String>()))), RemoteKind.ReceiveChannel(RemoteKind.Data(serializer<Boolean>()), true))
    "isValidAndroidTest" -> RpcSignature("isValidAndroidTest", arrayOf(ParameterDescriptor("projectRootId", RemoteKind.Data(serializer<ProjectRootId>())), ParameterDescriptor("moduleName", RemoteKind.Data(serializer<String>())), ParameterDescriptor("suiteName", RemoteKind.Data(serializer<String>())), ParameterDescriptor("methodName", RemoteKind.Data(serializer<String?>()))), RemoteKind.ReceiveChannel(RemoteKind.Data(serializer<Boolean>()), true))
    else -> error("fleet.mercury.protocol.AndroidProjectModelApi does not have method $methodName")
  }
  /**
   * The same qualified name appears in both error messages, so a rename has to change all three
   * strings.
   */
  override val apiFqn: String
  get() = "fleet.mercury.protocol.AndroidProjectModelApi"
  /**
   * The proxy takes the method name and argument array, which are the same pair call expects on
   * the serving side.
   */
  override fun clientStub(proxy: suspend (String, Array<Any?>) -> Any?): AndroidProjectModelApi = AndroidProjectModelApiClientStub(proxy)
}
