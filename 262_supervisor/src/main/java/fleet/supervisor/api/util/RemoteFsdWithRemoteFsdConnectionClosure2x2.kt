/*
 * Deletes the endpoints holder entity within a change, but only if it still exists; otherwise it
 * returns null and changes nothing.
 */
package fleet.supervisor.api.util

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.takeIfExists

internal class RemoteFsdWithRemoteFsdConnectionClosure2x2(private val endpointsHolder: RemoteFsdEndpointsEntity) : (ChangeScope) -> Unit? {
  override fun invoke(changeScope: ChangeScope): Unit? {
    return endpointsHolder.takeIfExists()?.let {
      changeScope.delete(it)
    }
  }
}
