package fleet.supervisor.api.util

import fleet.kernel.change
import fleet.kernel.shared
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

/**
 * Writes each new address of the remote fsd into the endpoints holder; the first value seen equal
 * to [initialAddress] is skipped since the holder was made with it.
 */
internal class RemoteFsdWithRemoteFsdConnectionClosure2x1x1(
  private val addressFlow: StateFlow<String>,
  private val initialAddress: String,
  private val endpointsHolder: RemoteFsdEndpointsEntity,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    var current = initialAddress
    addressFlow.collect { address ->
      if (address != current) {
        current = address
        change {
          shared {
            endpointsHolder[RemoteFsdEndpointsEntity.addressAttr] = address
          }
        }
      }
    }
  }
}
