/*
 * Routes fleet protocol URLs to actions. handle parses the URL and picks an action by its
 * authority, or by its path when the authority is "fleet": open a remote workspace, open a local
 * one, or pass the URL to the supervisor ship's URI handler. openLocal can unwrap a single nested
 * fleet URL and call handle again. openRemote first tries to focus a frontend that is already
 * open, then routes codecanvas links to the supervisor or connects through a relay lobby within 30
 * seconds, calling the fallback if that times out. Errors are logged instead of thrown, unless the
 * calling coroutine itself was cancelled.
 */
package fleet.dock.impl

import fleet.dock.api.RecentShips
import fleet.dock.api.ShipDescriptor
import fleet.dock.api.ShipId
import fleet.dock.api.ShipScope
import fleet.dock.api.TransientShipParameters
import fleet.dock.connectors.FleetProtocolUri
import fleet.dock.connectors.LocalWorkspaceParams
import fleet.dock.connectors.awaitFrontend
import fleet.dock.connectors.empty
import fleet.dock.connectors.focus
import fleet.dock.connectors.processOpenLocalWorkspaceRequest
import fleet.dock.connectors.recoverShip
import fleet.dock.connectors.supervisorShip
import fleet.dock.connectors.withStartReason
import fleet.net.HttpClientApi
import fleet.rpc.relay.LobbyAddress
import fleet.rpc.relay.jwt.JWKThumbprint
import fleet.rpc.relay.productionLobbyAddress
import fleet.util.UID
import fleet.util.logging.KLoggers
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Created on first use.
 */
private val logger by lazy { KLoggers.logger(FleetProtocolHandlerImpl::class) }

internal open class FleetProtocolHandlerImpl() : FleetProtocolHandler {
  /**
   * Both schemes are matched by prefix only; openLocal also uses this check to spot a fleet URL
   * nested inside an argument.
   */
  override fun accepts(url: String): Boolean {
    return url.startsWith("fleet://") || url.startsWith("jetbrains://fleet")
  }

  @SuppressWarnings("TooGenericExceptionCaught", "SwallowedException")
  override suspend fun handle(
    urlString: String,
    shipScope: ShipScope,
    recentShips: RecentShips,
    httpClient: HttpClientApi,
    defaultShipDescriptor: ShipDescriptor,
    emptyArgsFallback: (suspend CoroutineScope.() -> Unit)?,
  ) {
    logger.info { "Handle: $urlString" }
    val uri = FleetProtocolUri(urlString)
    val parameters = uri.parameters
    try {
      when (uri.authority) {
        "join" ->
          openRemote(
            shipScope = shipScope,
            httpClient = httpClient,
            parameters = parameters,
            defaultShipDescriptor = defaultShipDescriptor,
            fallback = emptyArgsFallback,
          )

        "open" ->
          openLocal(
            shipScope = shipScope,
            recentShips = recentShips,
            httpClient = httpClient,
            parameters = parameters,
            defaultShipDescriptor = defaultShipDescriptor,
            callWhenEmptyArgs = emptyArgsFallback,
          )

        "fleet" -> {
          val path = uri.path
          when {
            path == "/join" ->
              openRemote(
                shipScope = shipScope,
                httpClient = httpClient,
                parameters = parameters,
                defaultShipDescriptor = defaultShipDescriptor,
                fallback = emptyArgsFallback,
              )

            path == "/open" ->
              openLocal(
                shipScope = shipScope,
                recentShips = recentShips,
                httpClient = httpClient,
                parameters = parameters,
                defaultShipDescriptor = defaultShipDescriptor,
                callWhenEmptyArgs = emptyArgsFallback,
              )

            path != null -> {
              // The first path segment names the target, the remainder is passed on as its path
              val pathParts = path.removePrefix("/").split('/', limit = 2)
              val filePath = pathParts[0]
              val fragment = pathParts.getOrNull(1) ?: ""
              handleInSupervisor(
                shipScope = shipScope,
                defaultShipDescriptor = defaultShipDescriptor,
                filePath = filePath,
                fragment = "/$fragment",
                parameters = parameters,
              )
            }

            else ->
              error("Unknown command: $urlString")
          }
        }

        else -> {
          val authority = uri.authority ?: error("Unknown command: $urlString")
          val filePath = uri.path ?: "/"
          handleInSupervisor(
            shipScope = shipScope,
            defaultShipDescriptor = defaultShipDescriptor,
            filePath = authority,
            fragment = filePath,
            parameters = parameters,
          )
        }
      }
    }
    catch (e: Throwable) {
      // Rethrows only when this coroutine is no longer active, so cancellation still propagates to
      // the caller. A CancellationException raised inside while the caller is still active is only
      // logged.
      if (e is CancellationException && !currentCoroutineContext().isActive) {
        throw e
      }
      logger.error(e) { "FleetProtocolHandler failed to handle $urlString" }
    }
  }

  private suspend fun handleInSupervisor(shipScope: ShipScope, defaultShipDescriptor: ShipDescriptor, filePath: String, fragment: String, parameters: Map<String, String>) {
    // Gets the supervisor ship for the default descriptor, then suspends until handleUri's result
    // completes.
    val supervisor = shipScope.supervisorShip(defaultShipDescriptor)
    supervisor.handleUri(filePath, fragment, parameters).await()
  }

  private suspend fun openLocal(
    shipScope: ShipScope,
    recentShips: RecentShips,
    httpClient: HttpClientApi,
    parameters: Map<String, String>,
    defaultShipDescriptor: ShipDescriptor,
    callWhenEmptyArgs: (suspend CoroutineScope.() -> Unit)?,
  ) {
    // Keeps the values of every "arg_"-prefixed key, in the map's iteration order.
    val args = parameters
      .filterKeys { it.startsWith("arg_") }.values.toList()

    if (parameters.size == 1 && args.size == 1 && accepts(args.first())) {
      logger.info {
        "Received a single URL argument `${args}` to fleet://open. Will unwrap and handle it."
      }
      handle(args.first(), shipScope, recentShips, httpClient, defaultShipDescriptor, callWhenEmptyArgs)
      return
    }

    val shipIdRaw =
      parameters["ship_id"]?.takeIf { it.isNotBlank() }
    val recentShipInfo = shipIdRaw
      ?.let { ShipId(it) }
      ?.let {
        // Looks up the current recent-ships state. An unknown ID is logged and then handled as if
        // no ship was given, so the open goes on as a normal local request.
        val status = recentShips.state.value[it]
        if (status == null) {
          logger.warn { "Unknown ship ID received: $it" }
        }
        status?.let { status -> it to status }
      }

    val pwd = parameters["pwd"]
    val workspaceId = parameters["workspace_id"]

    // Only the key's presence matters; any value, even an empty one, asks for a new workspace.
    val createNewWorkspace = parameters["new_workspace"]
    logger.info {
      "Open local, args: $args, New workspace? ${createNewWorkspace != null}, Recent ship info: ${recentShipInfo ?: "(none)"}"
    }
    when {
      "--workspaceOnly" in args -> {
        // "--workspaceOnly" wins over every other branch, including a recent ship or
        // new_workspace.
        openWorkspaceOnly(shipScope = shipScope, args = args, defaultShipDescriptor = defaultShipDescriptor)
      }
      createNewWorkspace == null -> when (recentShipInfo) {
        null ->
          if (args.isEmpty() && callWhenEmptyArgs != null) {
            // No args and no known ship: runs the fallback in a child scope and returns once it
            // finishes.
            return coroutineScope(callWhenEmptyArgs)
          }
          else {
            // Passes args, pwd and workspace_id on, together with the focus timestamps from
            // getFocusTimestampMap.
            processOpenLocalWorkspaceRequest(
              shipScope,
              recentShips,
              LocalWorkspaceParams(
                args = args,
                pwd = pwd,
                workspaceId = workspaceId,
              ),
              TransientShipParameters.empty().withStartReason(LocalWorkspaceParams.ShipStartReason.Protocol),
              defaultShipDescriptor,
              getFocusTimestampMap()
            )
          }

        else ->
          shipScope.recoverShip(
            shipId = recentShipInfo.first,
            recentShipInfo.second,
            TransientShipParameters.empty().withStartReason(LocalWorkspaceParams.ShipStartReason.Protocol),
            defaultShipDescriptor
          )
      }

      else -> openNewWorkspace(
        shipScope,
        defaultShipDescriptor,
        LocalWorkspaceParams(
          pwd = pwd,
        )
      )
    }
  }

  /**
   * Subclasses can override this to supply focus timestamps per ship; the default supplies none.
   */
  protected open fun getFocusTimestampMap(): Map<ShipId, Long> = emptyMap()

  private suspend fun openRemote(
    shipScope: ShipScope,
    httpClient: HttpClientApi,
    parameters: Map<String, String>,
    defaultShipDescriptor: ShipDescriptor,
    fallback: (suspend CoroutineScope.() -> Unit)?,
  ) {
    logger.info { "Open workspace: $parameters" }

    // A missing workspaceId throws IllegalStateException, which handle catches and logs.
    val workspaceId = checkNotNull(parameters["workspaceId"]?.let { UID.fromString(it) }) {
      "Required parameter `workspaceId` is missing: $parameters"
    }
    // Either name is accepted for each value; the first name wins when both are present.
    val endpoint = parameters["spaceInstance"] ?: parameters["instanceUrl"]

    val spaceId = parameters["spaceId"] ?: parameters["devEnvId"]
    val authCode = parameters["authCode"]
    val apiType = parameters["type"]

    val frontend = awaitFrontend(shipScope, workspaceId)

    // A frontend that already shows this workspace is focused, and nothing else is done.
    if (frontend != null) {
      return frontend.focus()
    }

    if (endpoint != null && authCode != null && spaceId != null) {
      // With endpoint, authCode and spaceId all present, only type "codecanvas" is accepted. It is
      // passed to the supervisor under "fleet.codecanvas" with fragment "/".
      check(apiType == "codecanvas") { "Space is not supported any more" }
      return handleInSupervisor(shipScope, defaultShipDescriptor, "fleet.codecanvas", "/", parameters)
    }
    else {
      // Without those three values, a relay connection is made, and it needs the session value as
      // the client's JWK thumbprint.
      val rawSessionId = requireNotNull(parameters["session"]) {
        "Required parameter `session` is missing: $parameters"
      }
      val clientId = JWKThumbprint(rawSessionId)
      // Uses the production lobby unless a lobby parameter is given.
      val lobby = parameters["lobby"]?.let { LobbyAddress(it) } ?: productionLobbyAddress
      val timeout = 30_000L
      // The same 30-second limit is passed into openRemoteBlock. withTimeoutOrNull yields null
      // when the limit runs out, and in that case the fallback below runs.
      if (withTimeoutOrNull(timeout) {
          openRemoteBlock(
            timeout = timeout,
            shipScope = shipScope,
            workspaceId = workspaceId,
            clientId = clientId,
            rpcLobbyAddress = lobby,
            httpClient = httpClient)
        } != null
      ) return

      // With no fallback, a timed-out open returns without an error.
      if (fallback != null) return coroutineScope(fallback)
    }
  }
}
