/*
 * Describes JpsApi to the RPC layer. getSignature maps each of its twelve method names to the
 * parameter names and kotlinx serializers used to encode arguments and results. call unpacks an
 * argument array and invokes the matching method on a server-side implementation. clientStub wraps
 * a proxy function in JpsApiClientStub for the calling side. getSignature, call and the stub must
 * agree on names and argument order, so a method added or reordered in one must change in all of
 * them.
 */
package fleet.java.protocol

import fleet.api.FileAddress
import fleet.api.Location
import fleet.api.ProjectRootId
import fleet.api.ProtocolPath
import fleet.api.RpcResult
import fleet.plugins.teamcity.protocol.TeamCityAttributes
import fleet.plugins.teamcity.protocol.TeamCityTestResolverApi
import fleet.protocol.run.RunTask
import fleet.rpc.ParameterDescriptor
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.RemoteKind.Data
import fleet.rpc.RpcSignature
import fleet.util.UID
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.SetSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer

/**
 * Implements RemoteApiDescriptor for JpsApi. As an object it has a single stateless instance, so
 * getSignature and call answer the same way on every use.
 */
object JpsApiRemoteApiDescriptorImpl : RemoteApiDescriptor<JpsApi> {
    /**
     * Each branch returns a new RpcSignature whose parameterDescriptors list the arguments in the
     * same order that call reads them from args. Nullable values are marked by .nullable on the
     * serializer: projectRoot in the two test lookups and the two path results may be null, and
     * every other value may not. Maps, sets and lists are built from their element serializers, so
     * findTestRunTasks sends a map of UID to TeamCityAttributes and returns a map of RunTask to
     * sets of UID.
     */
    override fun getSignature(methodName: String): RpcSignature {
        // clearJpsCache, startSearchingForTests and prepareForBuild have results encoded by
        // RpcResult.serializer. It is given Unit for the first type argument and JpsError for the
        // second, so both outcomes are described as data.
        when (methodName) {
            "findTestLocation" -> return RpcSignature(
                methodName = "findTestLocation",
                parameterDescriptors = arrayOf(
                    ParameterDescriptor(parameterName = "projectRoot", kType = Data(surrogate = ProjectRootId.serializer().nullable)),
                    ParameterDescriptor(parameterName = "attributes", kType = Data(surrogate = TeamCityAttributes.serializer())),
                ),
                returnType = Data(surrogate = Location.serializer())
            )
            "findTestRunTasks" -> return RpcSignature(
                methodName = "findTestRunTasks",
                parameterDescriptors = arrayOf(
                    ParameterDescriptor(parameterName = "projectRoot", kType = Data(surrogate = ProjectRootId.serializer().nullable)),
                    ParameterDescriptor(parameterName = "parentRunTask", kType = Data(surrogate = RunTask.serializer())),
                    ParameterDescriptor(parameterName = "testsWithAttributes", kType = Data(surrogate = MapSerializer(UID.serializer(), TeamCityAttributes.serializer()))),
                ),
                returnType = Data(surrogate = MapSerializer(RunTask.serializer(), SetSerializer(UID.serializer())))
            )
            "clearJpsCache" -> return RpcSignature(
                methodName = "clearJpsCache",
                parameterDescriptors = arrayOf(
                    ParameterDescriptor(parameterName = "projectId", kType = Data(surrogate = ProjectRootId.serializer())),
                ),
                returnType = Data(surrogate = RpcResult.serializer(Unit.serializer(), JpsError.serializer()))
            )
            "getProjectDataStoragePath" -> return RpcSignature(
                methodName = "getProjectDataStoragePath",
                parameterDescriptors = arrayOf(
                    ParameterDescriptor(parameterName = "projectId", kType = Data(surrogate = ProjectRootId.serializer())),
                ),
                returnType = Data(surrogate = ProtocolPath.serializer().nullable)
            )
            "getExternalProjectConfigurationPath" -> return RpcSignature(
                methodName = "getExternalProjectConfigurationPath",
                parameterDescriptors = arrayOf(
                    ParameterDescriptor(parameterName = "projectId", kType = Data(surrogate = ProjectRootId.serializer())),
                ),
                returnType = Data(surrogate = ProtocolPath.serializer().nullable)
            )
            "isDotIdeaExternalStorageEnabled" -> return RpcSignature(
                methodName = "isDotIdeaExternalStorageEnabled",
                parameterDescriptors = arrayOf(
                    ParameterDescriptor(parameterName = "projectId", kType = Data(surrogate = ProjectRootId.serializer())),
                ),
                returnType = Data(surrogate = Boolean.serializer())
            )
            "getSdkTable" -> return RpcSignature(
                methodName = "getSdkTable",
                parameterDescriptors = arrayOf(
                    ParameterDescriptor(parameterName = "projectId", kType = Data(surrogate = ProjectRootId.serializer())),
                ),
                returnType = Data(surrogate = ListSerializer(JpsSdk.serializer()))
            )
            "getCompilerProcessAdditionalVmOptions" -> return RpcSignature(
                methodName = "getCompilerProcessAdditionalVmOptions",
                parameterDescriptors = arrayOf(
                    ParameterDescriptor(parameterName = "projectId", kType = Data(surrogate = ProjectRootId.serializer())),
                ),
                returnType = Data(surrogate = ListSerializer(String.serializer()))
            )
            "getCompilerProcessAdditionalClasspathEntries" -> return RpcSignature(
                methodName = "getCompilerProcessAdditionalClasspathEntries",
                parameterDescriptors = arrayOf(
                    ParameterDescriptor(parameterName = "projectId", kType = Data(surrogate = ProjectRootId.serializer())),
                    ParameterDescriptor(parameterName = "jpsBuildRunTask", kType = Data(surrogate = JpsBuildRunTask.serializer())),
                    ParameterDescriptor(parameterName = "meta", kType = Data(surrogate = MapSerializer(String.serializer(), String.serializer()))),
                ),
                returnType = Data(surrogate = ListSerializer(String.serializer()))
            )
            "startSearchingForTests" -> return RpcSignature(
                methodName = "startSearchingForTests",
                parameterDescriptors = arrayOf(
                    ParameterDescriptor(parameterName = "projectId", kType = Data(surrogate = ProjectRootId.serializer())),
                    ParameterDescriptor(parameterName = "searchingTaskId", kType = Data(surrogate = String.serializer())),
                ),
                returnType = Data(surrogate = RpcResult.serializer(Unit.serializer(), JpsError.serializer()))
            )
            "prepareForBuild" -> return RpcSignature(
                methodName = "prepareForBuild",
                parameterDescriptors = arrayOf(
                    ParameterDescriptor(parameterName = "projectId", kType = Data(surrogate = ProjectRootId.serializer())),
                ),
                returnType = Data(surrogate = RpcResult.serializer(Unit.serializer(), JpsError.serializer()))
            )
            "updateAdhocProject" -> return RpcSignature(
                methodName = "updateAdhocProject",
                parameterDescriptors = arrayOf(
                    ParameterDescriptor(parameterName = "projectId", kType = Data(surrogate = ProjectRootId.serializer())),
                    ParameterDescriptor(parameterName = "file", kType = Data(surrogate = FileAddress.serializer())),
                ),
                returnType = Data(surrogate = Unit.serializer())
            )
        }
        // This is reached only when no branch matched, and error throws IllegalStateException. For
        // example, the name build gives "fleet.java.protocol.JpsApi does not have method build".
        error("${apiFqn} does not have method ${methodName}")
    }

    /**
     * args holds values in signature order, and each is cast to its parameter type; the Map casts
     * are unchecked for element types. An array shorter than the method's parameter count throws
     * ArrayIndexOutOfBoundsException before the implementation runs.
     */
    override suspend fun call(impl: JpsApi, methodName: String, args: Array<Any?>): Any? {
        // findTestLocation and findTestRunTasks are invoked through impl's TeamCityTestResolverApi
        // type, and the other ten directly on JpsApi. An impl that is not a
        // TeamCityTestResolverApi fails those two casts. The suspend call's result is returned as
        // Any?, to match the returnType given for the same name in getSignature.
        when (methodName) {
            "findTestLocation" -> return (impl as TeamCityTestResolverApi).findTestLocation(
                projectRoot = args[0] as ProjectRootId?,
                attributes = args[1] as TeamCityAttributes,
            )
            "findTestRunTasks" -> return (impl as TeamCityTestResolverApi).findTestRunTasks(
                projectRoot = args[0] as ProjectRootId?,
                parentRunTask = args[1] as RunTask,
                testsWithAttributes = args[2] as Map<UID, TeamCityAttributes>,
            )
            "clearJpsCache" -> return impl.clearJpsCache(
                projectId = args[0] as ProjectRootId,
            )
            "getProjectDataStoragePath" -> return impl.getProjectDataStoragePath(
                projectId = args[0] as ProjectRootId,
            )
            "getExternalProjectConfigurationPath" -> return impl.getExternalProjectConfigurationPath(
                projectId = args[0] as ProjectRootId,
            )
            "isDotIdeaExternalStorageEnabled" -> return impl.isDotIdeaExternalStorageEnabled(
                projectId = args[0] as ProjectRootId,
            )
            "getSdkTable" -> return impl.getSdkTable(
                projectId = args[0] as ProjectRootId,
            )
            "getCompilerProcessAdditionalVmOptions" -> return impl.getCompilerProcessAdditionalVmOptions(
                projectId = args[0] as ProjectRootId,
            )
            "getCompilerProcessAdditionalClasspathEntries" -> return impl.getCompilerProcessAdditionalClasspathEntries(
                projectId = args[0] as ProjectRootId,
                jpsBuildRunTask = args[1] as JpsBuildRunTask,
                meta = args[2] as Map<kotlin.String, kotlin.String>,
            )
            "startSearchingForTests" -> return impl.startSearchingForTests(
                projectId = args[0] as ProjectRootId,
                searchingTaskId = args[1] as String,
            )
            "prepareForBuild" -> return impl.prepareForBuild(
                projectId = args[0] as ProjectRootId,
            )
            "updateAdhocProject" -> return impl.updateAdhocProject(
                projectId = args[0] as ProjectRootId,
                file = args[1] as FileAddress,
            )
        }
        // This gives the same message as getSignature, so an unknown name fails the same way
        // whether it is looked up or called.
        error("${apiFqn} does not have method ${methodName}")
    }
    /**
     * proxy receives the method name and argument array. JpsApiClientStub calls it once per method
     * call and casts the reply to the declared type.
     */
    override fun clientStub(proxy: suspend (methodName: String, args: Array<Any?>) -> Any?): JpsApi {
        return JpsApiClientStub(invocationHandler = proxy)
    }

    /**
     * Reads the private constant, which the error messages in getSignature and call embed.
     */
    override val apiFqn: String get() {
        return API_FQN
    }


    /**
     * This is a plain string rather than something taken from the class, so renaming or moving
     * JpsApi leaves it unchanged.
     */
    private const val API_FQN = "fleet.java.protocol.JpsApi"
}
