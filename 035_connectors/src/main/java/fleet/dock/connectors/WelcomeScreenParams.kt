package fleet.dock.connectors

import fleet.dock.api.ShipState
import fleet.util.openmap.SerializedValue
import fleet.util.serialization.defaultJson
import kotlinx.serialization.Serializable

/** Which page of the welcome screen to show, with the page's own parameters (`action`, `supervisorKey`, …). */
@Serializable
data class WelcomeScreenNavigationParams(
  val key: WelcomeScreenItemKey,
  val params: Map<String, String> = emptyMap(),
) {
  companion object {
    /** The same, with the page named [welcomeScreenItemKey]. */
    operator fun invoke(welcomeScreenItemKey: WelcomeScreenItemKey, params: Map<String, String> = emptyMap()): WelcomeScreenNavigationParams =
      WelcomeScreenNavigationParams(key = welcomeScreenItemKey, params = params)
  }
}

/** How the welcome screen is opened: why, on which page, and in which window (a new one when null). */
@Serializable
data class WelcomeScreenParams(
  val reopenReason: LocalWorkspaceParams.ShipStartReason? = null,
  val navigationParams: WelcomeScreenNavigationParams? = null,
  val windowId: Long? = null,
)

/** A ship run by a supervisor on one of its hosts: which supervisor (bundle and key), which host, and the ship's own parameters. */
@Serializable
data class SupervisedShipParams(
  val supervisorBundle: String,
  val supervisorKey: String,
  val hostId: SerializedValue,
  val shipParams: SerializedValue,
)

/** Key of the supervised ship parameters in a ship's state. */
const val SUPERVISED_SHIP_PARAMS_KEY: String = "supervisedShipParams"

/** The supervised ship parameters the ship reported in its state; null for ships not run by a supervisor. */
fun ShipState.getSupervisedShipParams(): SupervisedShipParams? =
  data[SUPERVISED_SHIP_PARAMS_KEY]?.let { runCatching { defaultJson.decodeFromString(SupervisedShipParams.serializer(), it) }.getOrNull() }

@JvmName("supervisedShipParamsOf")
fun getSupervisedShipParams(shipState: ShipState): SupervisedShipParams? = shipState.getSupervisedShipParams()
