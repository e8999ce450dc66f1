/*
 * A suspend closure that logs the raw params, decodes the optional "config" entry into
 * WelcomeScreenParams, and passes the result, possibly null, to showWelcomeScreen.
 */
package fleet.supervisor.impl.ship

import fleet.dock.connectors.WelcomeScreenParams
import fleet.util.serialization.defaultJson
import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.builtins.nullable

internal class SupervisorShipImplShowWelcomeScreenClosure(
  private val params: Map<String, Any?>,
  private val supervisorShip: SupervisorShipImpl
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(p1: CoroutineScope) {
    SupervisorShipImpl.logger.info("showing welcome screen with params $params")
    val welcomeScreenParams =
      params["config"]?.let { defaultJson.decodeFromString(WelcomeScreenParams.serializer().nullable, it.toString()) }
    supervisorShip.showWelcomeScreen(welcomeScreenParams)
  }
}
