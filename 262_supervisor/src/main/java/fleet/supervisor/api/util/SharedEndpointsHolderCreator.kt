/*
 * Creates a new endpoints entity in a shared change scope and sets its address attribute to the
 * initial address before returning it.
 */
package fleet.supervisor.api.util

import fleet.kernel.SharedChangeScope

internal class SharedEndpointsHolderCreator(private val initialAddress: String) : (SharedChangeScope) -> RemoteFsdEndpointsEntity {
  override fun invoke(sharedChangeScope: SharedChangeScope): RemoteFsdEndpointsEntity =
    sharedChangeScope.new(RemoteFsdEndpointsEntity) {
      it[RemoteFsdEndpointsEntity.addressAttr] = initialAddress
    }
}
