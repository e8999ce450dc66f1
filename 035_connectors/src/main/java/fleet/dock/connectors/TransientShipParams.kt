package fleet.dock.connectors

import fleet.dock.api.DockContextElement
import fleet.dock.api.ShipId
import fleet.dock.api.TransientShipParameters

private const val START_REASON = "startReason"
private const val WINDOW_ID_TO_REUSE = "windowIdToReuse"
private const val POST_INSTALL = "postInstall"
private const val ARGS = "args"
private const val SHIP_ID = "shipId"

/** The parameters with nothing set (the form `empty(TransientShipParameters)`). */
@Suppress("UNUSED_PARAMETER")
fun empty(companion: TransientShipParameters.Companion): TransientShipParameters = TransientShipParameters.empty()

/** Why the ship is started; a ship finds it in its coroutine context under [startReason]. */
fun TransientShipParameters.withStartReason(reason: LocalWorkspaceParams.ShipStartReason?): TransientShipParameters =
  if (reason == null) this else with(START_REASON, reason)

@JvmName("withStartReasonOf")
fun withStartReason(params: TransientShipParameters, reason: LocalWorkspaceParams.ShipStartReason?): TransientShipParameters =
  params.withStartReason(reason)

/** The window the ship should open in instead of a new one. */
fun TransientShipParameters.withWindowIdToReuse(windowId: Long?): TransientShipParameters =
  if (windowId == null) this else with(WINDOW_ID_TO_REUSE, windowId)

@JvmName("withWindowIdToReuseOf")
fun withWindowIdToReuse(params: TransientShipParameters, windowId: Long?): TransientShipParameters = params.withWindowIdToReuse(windowId)

/** The command line the dock was started with, for the ship to act on. */
fun TransientShipParameters.withArgs(args: List<String>): TransientShipParameters = with(ARGS, args)

@Suppress("UNCHECKED_CAST")
fun Map<String, Any?>.getArgs(): List<String>? = this[ARGS] as? List<String>

/** The post-installation steps the ship should run. */
fun TransientShipParameters.withPostInstall(postInstall: PostInstall): TransientShipParameters = with(POST_INSTALL, postInstall)

val startReason: DockContextElement.Key<LocalWorkspaceParams.ShipStartReason> = DockContextElement.Key("fleet.dock.startReason")

@get:JvmName("startReasonOf")
val Map<String, Any?>.startReason: LocalWorkspaceParams.ShipStartReason? get() = this[START_REASON] as? LocalWorkspaceParams.ShipStartReason

fun Map<String, Any?>.getWindowIdToReuse(): Long? = this[WINDOW_ID_TO_REUSE] as? Long

fun Map<String, Any?>.getPostInstall(): PostInstall? = this[POST_INSTALL] as? PostInstall

/** The id the launched ship should have instead of a new one. */
fun TransientShipParameters.withShipId(shipId: ShipId?): TransientShipParameters =
  if (shipId == null) this else with(SHIP_ID, shipId)

/** The id asked for the ship by [withShipId], if any. */
fun getShipId(params: Map<String, *>): ShipId? = params[SHIP_ID] as? ShipId
