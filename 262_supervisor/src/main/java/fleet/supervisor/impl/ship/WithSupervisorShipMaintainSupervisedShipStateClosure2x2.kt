package fleet.supervisor.impl.ship

import fleet.dock.connectors.SupervisedShipState
import fleet.util.serialization.defaultJson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update

/**
 * Replaces only the display name in the shared state; every other field of the decoded state is
 * kept as it was.
 */
internal class WithSupervisorShipMaintainSupervisedShipStateClosure2x2(private val entity: LaunchedShipEntity) : suspend (CoroutineScope, String) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, newDisplayName: String) {
    // the state is kept as serialized JSON, so decode, change the display name and encode again
    entity.supervisorStateFlow.update { prevState ->
      val state = defaultJson.decodeFromString(SupervisedShipState.serializer(), prevState)
      // update may rerun this lambda if the flow changed meanwhile, so decoding must start from
      // prevState each time.
      defaultJson.encodeToString(SupervisedShipState.serializer(), state.copy(displayName = newDisplayName))
    }
  }
}
