/*
 * Declares the RPC contract for querying an Android project's model under a given project root. It
 * lists app modules, instrumented test modules and tests, checks whether names are valid, and
 * inherits the TeamCity test resolver API.
 */
package fleet.mercury.protocol

import fleet.api.ProjectRootId
import fleet.api.topology.ApiKey
import fleet.plugins.teamcity.protocol.TeamCityTestResolverApi
import fleet.rpc.RemoteApi
import fleet.rpc.Rpc
import fleet.rpc.remoteApiDescriptor

import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.serialization.serializer

@Rpc
interface AndroidProjectModelApi : RemoteApi<Unit>, TeamCityTestResolverApi {

    suspend fun androidAppModuleNames(projectRootId: ProjectRootId): List<String>

    suspend fun androidInstrumentedTestModuleNames(projectRootId: ProjectRootId): List<String>

    suspend fun androidTests(projectRootId: ProjectRootId, moduleName: String, suiteName: String?): List<String>

    /**
     * The answer comes back as a channel of booleans rather than one value, so callers read
     * results as they are sent.
     */
    suspend fun isValidAndroidAppModuleName(projectRootId: ProjectRootId, moduleName: String): ReceiveChannel<Boolean>

    suspend fun isValidAndroidInstrumentedTestModuleName(projectRootId: ProjectRootId, moduleName: String): ReceiveChannel<Boolean>

    suspend fun isValidAndroidTest(projectRootId: ProjectRootId, moduleName: String, suiteName: String, methodName: String?): ReceiveChannel<Boolean>


    /**
     * The companion is the lookup key for this API, built from its remote descriptor and a Unit
     * serializer that matches the RemoteApi<Unit> type argument.
     */
    companion object : ApiKey<AndroidProjectModelApi> by ApiKey.build(
        remoteApiDescriptor<AndroidProjectModelApi>(),
        serializer<Unit>()
    )
}
