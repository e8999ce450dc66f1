package fleet.dock.connectors

import fleet.dock.api.LaunchShipProblem
import fleet.dock.api.ShipDescriptor
import fleet.dock.api.ShipHandle
import fleet.dock.api.ShipId
import fleet.dock.api.ShipScope
import fleet.dock.api.ShipType
import fleet.dock.api.TransientShipParameters
import fleet.util.serialization.defaultJson
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import kotlinx.serialization.KSerializer

/**
 * The commands the dock sends to the supervisor ship (the one that shows the welcome screen and
 * the dock's dialogs); each answer is what the ship's command returned.
 */
class SupervisorShip(val handle: ShipHandle) {
  suspend fun perform(command: String, args: Map<String, Any>): Any? {
    val result = handle.await().perform(command, args)
    return if (result is Deferred<*>) result.await() else result
  }

  suspend fun showWelcomeScreen(args: Map<String, Any>): Any? = perform("showWelcomeScreen", args)

  /** Asks the user to accept the licence agreement; anything but a plain yes from the ship counts as a refusal. */
  suspend fun showLicenseAgreement(): Deferred<Boolean> =
    CompletableDeferred(perform("showLicenseAgreement", emptyMap()) == true)

  /** Lets the user decide what to do about a ship that cannot be launched as asked. */
  suspend fun handleLaunchShipProblem(
    problem: LaunchShipProblem,
    shipId: ShipId,
    shipDescriptor: ShipDescriptor,
    details: Map<String, String> = emptyMap(),
  ): Deferred<Any?> =
    CompletableDeferred(perform("handleLaunchShipProblem", mapOf(
      "problem" to problem.id,
      "shipId" to shipId.id,
      "shipDescriptor" to defaultJson.encodeToString(ShipDescriptor.serializer(), shipDescriptor),
      "details" to details,
    )))

  /** Lets the supervisor open a program URL: [path] names the target, [fragment] the place in it. */
  suspend fun handleUri(path: String, fragment: String, parameters: Map<String, String>): Deferred<Any?> =
    CompletableDeferred(perform("handleUri", mapOf("path" to path, "fragment" to fragment, "parameters" to parameters)))
}

/** Launches a ship of [shipType] from [shipDescriptor] with [args] through [shipScope]. */
suspend fun <T> launchShip(
  shipScope: ShipScope,
  shipDescriptor: ShipDescriptor,
  shipType: ShipType,
  serializer: KSerializer<T>,
  args: T,
  transientShipParameters: TransientShipParameters = TransientShipParameters.empty(),
): Deferred<ShipHandle> = shipScope.launchShip(shipDescriptor, shipType, serializer, args, transientShipParameters)

/** The running supervisor ship, or a new one launched from [descriptor] ([firstStart]: the first start of the dock). */
suspend fun ShipScope.supervisorShip(descriptor: ShipDescriptor, firstStart: Boolean = false): SupervisorShip {
  val running = ships.value[supervisorShipId] ?: ships.value.values.firstOrNull { it.shipType == SupervisorShipParams.type }
  val handle = running?.handle
               ?: launchShip(descriptor, SupervisorShipParams.type, SupervisorShipParams.serializer(), SupervisorShipParams(recoverLayout = !firstStart)).await()
  return SupervisorShip(handle)
}

@JvmName("supervisorShipOf")
suspend fun supervisorShip(shipScope: ShipScope, descriptor: ShipDescriptor, firstStart: Boolean = false): SupervisorShip =
  shipScope.supervisorShip(descriptor, firstStart)

/**
 * Opens the welcome screen in the supervisor ship with [params]; a supervisor launched for it starts afresh, since the
 * welcome window that it stored when it closed would come back beside the one shown here.
 */
suspend fun launchWelcomeScreen(shipScope: ShipScope, descriptor: ShipDescriptor, params: WelcomeScreenParams = WelcomeScreenParams()) {
  shipScope.supervisorShip(descriptor, firstStart = true).showWelcomeScreen(mapOf("config" to defaultJson.encodeToString(WelcomeScreenParams.serializer(), params)))
}
