/*
 * A suspendable callback that logs receipt, then follows a state flow from the params map,
 * decoding each serialized state and writing it into the supervised ship state entity inside a
 * change block.
 */
package fleet.ship.desktop

import fleet.dock.connectors.SupervisedShipState
import fleet.frontend.connection.SupervisedShipStateEntity
import fleet.kernel.change
import fleet.util.serialization.defaultJson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest

internal class FrontendFrontendShipPerformClosure1x4(
  private val params: Map<String, Any?>
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    Frontend.logger.info {
      "Received supervised state flow"
    }

    // If the entry is missing or is not a StateFlow, the callback returns without collecting
    // anything.
    val stateFlow = params["stateFlow"] as? StateFlow<*>
                    ?: return

    // Each emitted state arrives serialized; decode it and store it in the entity
    stateFlow.collectLatest {
      // The value goes through string templating, so its toString must be the JSON; collectLatest
      // cancels a decode still running when a newer state arrives, and since a StateFlow never
      // completes, this runs until cancelled.
      val shipState = defaultJson.decodeFromString(SupervisedShipState.serializer(), "$it")
      change {
        SupervisedShipStateEntity.newOrMutate(this, shipState)
      }
    }
  }
}
