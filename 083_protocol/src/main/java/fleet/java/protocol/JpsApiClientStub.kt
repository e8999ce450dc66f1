/*
 * Implements JpsApi on the calling side by turning each method call into one call of
 * invocationHandler. The handler gets the method name as a string and the arguments as an array in
 * declaration order. Whatever the handler returns is cast to the method's declared return type.
 * The stub keeps no state beyond the handler, so each call is independent of the others.
 */
package fleet.java.protocol

class JpsApiClientStub(val invocationHandler: suspend (method: String, args: Array<Any?>) -> Any?) : fleet.java.protocol.JpsApi {
    override suspend fun findTestLocation(projectRoot: fleet.api.ProjectRootId?, attributes: fleet.plugins.teamcity.protocol.TeamCityAttributes): fleet.api.Location {
        // The name and argument order must match this method's entry in
        // JpsApiRemoteApiDescriptorImpl, whose call reads args[0] as projectRoot and args[1] as
        // attributes. Reordering them here would make that side cast the wrong value.
        return invocationHandler.invoke(
            "findTestLocation", arrayOf(
                projectRoot,
                attributes,
            )
        ) as fleet.api.Location
    }
    /**
     * The Map cast is unchecked for key and value types, so only the map itself is tested here. A
     * wrongly typed entry fails later, where it is read.
     */
    override suspend fun findTestRunTasks(projectRoot: fleet.api.ProjectRootId?, parentRunTask: fleet.protocol.run.RunTask, testsWithAttributes: kotlin.collections.Map<fleet.util.UID, fleet.plugins.teamcity.protocol.TeamCityAttributes>): kotlin.collections.Map<fleet.protocol.run.RunTask, kotlin.collections.Set<fleet.util.UID>> {
        return invocationHandler.invoke(
            "findTestRunTasks", arrayOf(
                projectRoot,
                parentRunTask,
                testsWithAttributes,
            )
        ) as kotlin.collections.Map<fleet.protocol.run.RunTask, kotlin.collections.Set<fleet.util.UID>>
    }
    override suspend fun clearJpsCache(projectId: fleet.api.ProjectRootId): fleet.api.RpcResult<kotlin.Unit, fleet.java.protocol.JpsError> {
        return invocationHandler.invoke(
            "clearJpsCache", arrayOf(
                projectId,
            )
        ) as fleet.api.RpcResult<kotlin.Unit, fleet.java.protocol.JpsError>
    }
    /**
     * This is a nullable cast, so a null result from the handler passes through unchanged, unlike
     * the non-null casts in the other methods, which fail on null.
     */
    override suspend fun getProjectDataStoragePath(projectId: fleet.api.ProjectRootId): fleet.api.ProtocolPath? {
        return invocationHandler.invoke(
            "getProjectDataStoragePath", arrayOf(
                projectId,
            )
        ) as fleet.api.ProtocolPath?
    }
    override suspend fun getExternalProjectConfigurationPath(projectId: fleet.api.ProjectRootId): fleet.api.ProtocolPath? {
        return invocationHandler.invoke(
            "getExternalProjectConfigurationPath", arrayOf(
                projectId,
            )
        ) as fleet.api.ProtocolPath?
    }
    /**
     * The handler must return a Boolean object, because null makes this cast fail.
     */
    override suspend fun isDotIdeaExternalStorageEnabled(projectId: fleet.api.ProjectRootId): kotlin.Boolean {
        return invocationHandler.invoke(
            "isDotIdeaExternalStorageEnabled", arrayOf(
                projectId,
            )
        ) as kotlin.Boolean
    }
    override suspend fun getSdkTable(projectId: fleet.api.ProjectRootId): kotlin.collections.List<fleet.java.protocol.JpsSdk> {
        return invocationHandler.invoke(
            "getSdkTable", arrayOf(
                projectId,
            )
        ) as kotlin.collections.List<fleet.java.protocol.JpsSdk>
    }
    override suspend fun getCompilerProcessAdditionalVmOptions(projectId: fleet.api.ProjectRootId): kotlin.collections.List<kotlin.String> {
        return invocationHandler.invoke(
            "getCompilerProcessAdditionalVmOptions", arrayOf(
                projectId,
            )
        ) as kotlin.collections.List<kotlin.String>
    }
    /**
     * The three arguments go in the order projectId, jpsBuildRunTask, meta, matching args[0],
     * args[1] and args[2] in the descriptor's call.
     */
    override suspend fun getCompilerProcessAdditionalClasspathEntries(projectId: fleet.api.ProjectRootId, jpsBuildRunTask: fleet.java.protocol.JpsBuildRunTask, meta: kotlin.collections.Map<kotlin.String, kotlin.String>): kotlin.collections.List<kotlin.String> {
        return invocationHandler.invoke(
            "getCompilerProcessAdditionalClasspathEntries", arrayOf(
                projectId,
                jpsBuildRunTask,
                meta,
            )
        ) as kotlin.collections.List<kotlin.String>
    }
    /**
     * The type arguments of RpcResult are erased, so this cast only checks that the result is an
     * RpcResult.
     */
    override suspend fun startSearchingForTests(projectId: fleet.api.ProjectRootId, searchingTaskId: kotlin.String): fleet.api.RpcResult<kotlin.Unit, fleet.java.protocol.JpsError> {
        return invocationHandler.invoke(
            "startSearchingForTests", arrayOf(
                projectId,
                searchingTaskId,
            )
        ) as fleet.api.RpcResult<kotlin.Unit, fleet.java.protocol.JpsError>
    }
    override suspend fun prepareForBuild(projectId: fleet.api.ProjectRootId): fleet.api.RpcResult<kotlin.Unit, fleet.java.protocol.JpsError> {
        return invocationHandler.invoke(
            "prepareForBuild", arrayOf(
                projectId,
            )
        ) as fleet.api.RpcResult<kotlin.Unit, fleet.java.protocol.JpsError>
    }
    /**
     * Even for a Unit method the handler's result is cast, so the handler must hand back Unit
     * rather than null.
     */
    override suspend fun updateAdhocProject(projectId: fleet.api.ProjectRootId, file: fleet.api.FileAddress): kotlin.Unit {
        return invocationHandler.invoke(
            "updateAdhocProject", arrayOf(
                projectId,
                file,
            )
        ) as kotlin.Unit
    }
}
