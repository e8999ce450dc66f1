/*
 * Implements NetworkDisruptionApi by handing every call straight to a ServerRequestDispatcher,
 * which bans and unbans routes identified by UID and reports the banned set as a flow.
 */
package fleet.workspace

import fleet.api.NetworkDisruptionApi
import fleet.rpc.server.ServerRequestDispatcher
import fleet.util.UID
import kotlinx.coroutines.flow.Flow

class NetworkDisruptionApiImpl(
  private val serverRequestDispatcher: ServerRequestDispatcher
) : NetworkDisruptionApi {
  override suspend fun ban(route: UID): Unit = serverRequestDispatcher.ban(route)

  override suspend fun unban(route: UID): Unit = serverRequestDispatcher.unban(route)

  override suspend fun banned(): Flow<Set<UID>> = serverRequestDispatcher.banned()
}
