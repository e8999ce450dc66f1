/*
 * Builds the endpoints holder inside a change by passing shared a creator that seeds the holder
 * with the initial address.
 */
package fleet.supervisor.api.util

import com.jetbrains.rhizomedb.ChangeScope
import fleet.kernel.shared

internal class RemoteFsdWithRemoteFsdConnectionEndpointsHolderClosure2x1(private val initialAddress: String) : (ChangeScope) -> RemoteFsdEndpointsEntity {
  override fun invoke(changeScope: ChangeScope): RemoteFsdEndpointsEntity {
    return changeScope.shared(SharedEndpointsHolderCreator(initialAddress))
  }
}
