/*
 * RPC interface with one suspend call that takes a file address to open as a solution or project.
 */
package fleet.plugins.dotnet.common.api

import fleet.api.FileAddress
import fleet.rpc.RemoteApi
import fleet.rpc.Rpc

import kotlin.Unit

@Rpc
interface ReSharperProjectModelApi : RemoteApi<Unit> {
    suspend fun openSolutionOrProject(fileAddress: FileAddress)
}
