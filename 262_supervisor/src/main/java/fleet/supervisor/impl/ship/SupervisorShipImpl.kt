/*
 * Connects the dock's string commands to the welcome-screen supervisor. loadShipHostSupervisor
 * installs a plugin and waits for its entity. SupervisorShipImpl wraps the frontend ship: it
 * answers its own commands with Deferred results started in commandsScope, and it passes other
 * commands, along with meta and state, to frontendShip. The licence and launch-problem handlers
 * first await dockUiDeferred, so they suspend until the dock UI exists. showWelcomeScreen either
 * reuses a WindowEntity or makes one inside a database change, and it records how many ships
 * besides the supervisor ship are running.
 */
package fleet.supervisor.impl.ship

import com.jetbrains.rhizomedb.byEntityType
import com.jetbrains.rhizomedb.lookupOne
import fleet.bundles.PluginName
import fleet.dock.api.OpenSupervisorShip
import fleet.dock.api.Ship
import fleet.dock.api.ShipDescriptor
import fleet.dock.api.ShipHandle
import fleet.dock.api.ShipId
import fleet.dock.api.ShipScope
import fleet.dock.api.ShipState
import fleet.dock.api.SupervisorHostInfo
import fleet.dock.connectors.LaunchShipProblems
import fleet.dock.connectors.Skeleton
import fleet.dock.connectors.WelcomeScreenParams
import fleet.dock.connectors.supervisorShipId
import fleet.frontend.layout.WindowEntity
import fleet.frontend.layout.bringWindowToFront
import fleet.kernel.change
import fleet.kernel.rete.first
import fleet.supervisor.api.SupervisorKey
import fleet.supervisor.api.UriHandler
import fleet.supervisor.impl.dockui.DockUi
import fleet.util.logging.KLoggers
import fleet.util.serialization.defaultJson
import elnovia.windowManagement.extensions.windowManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.StateFlow

private val logger = KLoggers.logger(SupervisorShipImpl::class)

/**
 * Loads the supervisor plugin from [bundle] and waits until the supervisor entity with [key] appears.
 */
internal suspend fun loadShipHostSupervisor(key: SupervisorKey, bundle: String): ShipHostSupervisorEntity {
  val name = PluginName(bundle)
  // The plugin is loaded before the query is built, so the entity it registers can then be
  // matched.
  loadSupervisorPlugin(name)
  logger.info("waiting for supervisor $key to load")
  val query = ShipHostSupervisorEntity.bySupervisorKey(key)
  // Suspends until an entity with this key exists.
  val supervisorEntity = query.first()
  logger.info("supervisor plugin is successfully installed")
  return supervisorEntity
}

/**
 * The supervisor ship: the frontend ship of the welcome screen, taking the commands the dock sends to the supervisor
 * (welcome screen, licence agreement, launch problems, program URLs, supervised ships). Each command runs in
 * [commandsScope] and answers with a deferred value.
 */
internal class SupervisorShipImpl(
  val commandsScope: CoroutineScope,
  private val frontendShip: Ship,
  private val dockUiDeferred: Deferred<DockUi>,
) : Ship {
  companion object {
    val logger = KLoggers.logger(SupervisorShipImpl::class)
  }

  /**
   * Both meta and state are read from frontendShip on each access, so this ship reports whatever
   * the frontend ship reports.
   */
  override val meta: Map<String, Any?>
    get() = frontendShip.meta

  override val state: StateFlow<ShipState>
    get() = frontendShip.state

  /**
   * Each command handled here returns a Deferred from commandsScope.async instead of a value, so
   * the caller gets the answer, or the failure, by awaiting it. Any other command goes unchanged
   * to frontendShip, and its result is returned.
   */
  override fun perform(command: String, params: Map<String, Any>): Any? {
    return when (command) {
      "showWelcomeScreen" -> commandsScope.async { SupervisorShipImplShowWelcomeScreenClosure(params, this@SupervisorShipImpl).invoke(this) }
      "closeIfHidden" -> commandsScope.async { SupervisorShipImplPerformClosure1x1().invoke(this) }
      "showLicenseAgreement" -> commandsScope.async { dockUiDeferred.await().showLicenseAgreement() }
      "handleLaunchShipProblem" -> commandsScope.async {
        // problem, shipId and shipDescriptor (a JSON string) are cast with as. A missing or
        // mistyped value therefore throws inside the async block and fails the Deferred. details
        // is optional, and every key and value in it is stringified: {"currentApiVersion": 3}
        // becomes {"currentApiVersion": "3"}.
        handleLaunchShipProblem(
          problem = params["problem"] as String,
          shipId = ShipId(params["shipId"] as String),
          shipDescriptor = defaultJson.decodeFromString(ShipDescriptor.serializer(), params["shipDescriptor"] as String),
          details = (params["details"] as? Map<*, *>)?.entries?.associate { (k, v) -> k.toString() to v.toString() } ?: emptyMap(),
        )
      }
      "handleUri" -> commandsScope.async {
        // Unlike details, null values stay null here: {1: 2, "a": null} becomes {"1": "2", "a":
        // null}. path is required and fragment is optional.
        val parameters = (params["parameters"] as? Map<*, *>)?.entries?.associate { (k, v) -> k.toString() to v?.toString() } ?: emptyMap()
        SupervisorShipImplHandleUriClosure(params["path"] as String, params["fragment"] as? String, parameters).invoke(this)
      }
      "launchSupervisedShip" -> commandsScope.async {
        // hostInfo and open arrive as JSON strings and are decoded with defaultJson.
        // windowIdToReuse is null when it is absent or not a Long. The whole raw params map is
        // passed along as transientShipParameters.
        SupervisorShipImplLaunchSupervisedShipClosure(
          hostInfo = defaultJson.decodeFromString(SupervisorHostInfo.serializer(), params["hostInfo"] as String),
          windowIdToReuse = params["windowIdToReuse"] as? Long,
          impl = this@SupervisorShipImpl,
          params = defaultJson.decodeFromString(OpenSupervisorShip.serializer(), params["open"] as String),
          transientShipParameters = params,
        ).invoke(this)
      }
      else -> frontendShip.perform(command, params)
    }
  }

  /**
   * Dispatches on the problem id from LaunchShipProblems. For an incompatible ship, a missing
   * currentApiVersion or requiredDockApiVersion becomes "". An unknown id throws
   * IllegalStateException, which fails the Deferred.
   */
  private suspend fun handleLaunchShipProblem(problem: String, shipId: ShipId, shipDescriptor: ShipDescriptor, details: Map<String, String>): Any? {
    val dockUi = dockUiDeferred.await()
    return when (problem) {
      LaunchShipProblems.unverified.id -> dockUi.processUnverifiedShipDescriptor(shipDescriptor)
      LaunchShipProblems.expired.id -> dockUi.handleExpiredShipDescriptor(shipId, shipDescriptor)
      LaunchShipProblems.incompatible.id -> dockUi.handleIncompatibleShipDescriptor(
        shipId,
        details["currentApiVersion"] ?: "",
        shipDescriptor.requiredDockApiVersion ?: "",
      )
      else -> error("Unknown launch ship problem: $problem")
    }
  }

  /**
   * Shows the welcome screen: in the window with the requested id when it is open, else in the welcome window that is
   * open (each window of the supervisor is one), brought to the front, else in a new window (which takes over the
   * requested native window when there is one).
   */
  suspend fun showWelcomeScreen(welcomeScreenParams: WelcomeScreenParams?): WindowEntity? {
    // Counts running ships other than the supervisor ship, and gives 0 when the context has no
    // ShipScope. For example, the keys {supervisorShipId, A, B} give 2.
    val shipsCount = commandsScope.coroutineContext[ShipScope]?.ships?.value?.keys?.count { it != supervisorShipId } ?: 0
    // Looks up the requested window id first. If there is no id, or no window has it, the code
    // falls back to any WindowEntity.
    val existing = welcomeScreenParams?.windowId?.let { lookupOne(WindowEntity::id, it) } ?: byEntityType(WindowEntity::class).firstOrNull()
    return if (existing != null) {
      // The window is updated inside a change before the window manager brings it to the front.
      change(SupervisorShipImplShowWelcomeScreenClosure3(welcomeScreenParams, existing, shipsCount))
      existing.bringWindowToFront(windowManager())
      existing
    }
    else {
      // existing is always null on this branch. Whatever the change yields becomes the result,
      // which is why the return type is nullable.
      change(SupervisorShipImplShowWelcomeScreenClosure4(Skeleton.default(), welcomeScreenParams, existing, shipsCount))
    }
  }
}
