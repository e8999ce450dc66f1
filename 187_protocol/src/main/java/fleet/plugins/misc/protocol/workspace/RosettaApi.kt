/*
 * Declares an Rpc remote interface with one suspending call, isUnderRosetta, returning a Boolean.
 */
package fleet.plugins.misc.protocol.workspace

import fleet.rpc.RemoteApi
import fleet.rpc.Rpc

@Rpc
interface RosettaApi : RemoteApi<Unit> {
    suspend fun isUnderRosetta(): Boolean
}
