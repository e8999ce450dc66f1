/*
 * Opens desktop "open URLs" and "open files" requests, routing them either to the protocol handler
 * or into a local workspace. For URLs, each link the protocol handler accepts is handed to it.
 * Rejected links that use the file scheme are collected as paths, and the others are logged. A
 * local workspace is then opened with those paths unless none were collected and at least one link
 * was handled. The file variant forwards a non-empty file list the same way under its own start
 * reason. Both pass the window manager's ship focus timestamps.
 */
package fleet.dock.desktop

import fleet.dock.api.RecentShips
import fleet.dock.api.ShipDescriptor
import fleet.dock.api.ShipScope
import fleet.dock.api.TransientShipParameters
import fleet.dock.connectors.LocalWorkspaceParams
import fleet.dock.connectors.empty
import fleet.dock.connectors.processOpenLocalWorkspaceRequest
import fleet.dock.connectors.withStartReason
import fleet.dock.impl.FleetProtocolHandler
import fleet.net.HttpClientApi
import fleet.util.logging.KLoggers
import kotlinx.coroutines.Deferred
import elnovia.windowManagement.api.Event
import elnovia.windowManagement.api.WindowManager
import elnovia.windowManagement.extensions.OpenFilesRequest
import elnovia.windowManagement.extensions.OpenUrlsRequest
import elnovia.windowManagement.extensions.files
import elnovia.windowManagement.extensions.urls

private val logger by lazy {
  KLoggers.logger { }
}

suspend fun handleOpenUrlsRequest(
  shipScope: ShipScope,
  recentShips: RecentShips,
  httpClientApi: HttpClientApi,
  openUrlsRequest: Event<OpenUrlsRequest>,
  defaultShipDescriptor: ShipDescriptor,
  protocolHandler: Deferred<FleetProtocolHandler>,
  windowManager: WindowManager,
) {
  // Paths with the file scheme removed; being a set, a file linked twice is opened once.
  val openDeferredFiles = mutableSetOf<String>()
  // Becomes true only after handle returns without throwing.
  var successfullyHandledUrls = false

  for (urlString in openUrlsRequest.urls) {
    try {
      // Suspends until the handler is ready; once the deferred has completed, later awaits return
      // at once with the same handler.
      val handler = protocolHandler.await()
      if (!handler.accepts(urlString)) {
        // links the protocol handler rejects are opened as local files when they use the file scheme
        if (urlString.startsWith("file://")) {
          openDeferredFiles.add(urlString.removePrefix("file://"))
        } else {
          logger.warn { "Failed to handle link: ${urlString}" }
        }
      } else {
        protocolHandler.await().handle(urlString,
          shipScope,
          recentShips,
          httpClientApi,
          defaultShipDescriptor)
        successfullyHandledUrls = true
      }
    } catch (throwable: Throwable) {
      // A failure on one link is logged and the loop moves on to the next link.
      logger.warn(throwable) { "Failed to handle link: ${urlString}" }
    }
  }

  // Example: one handled link and no file links returns here. If every link failed or was
  // rejected, the function falls through and opens a local workspace, possibly with an empty file
  // list.
  if (openDeferredFiles.isEmpty() && successfullyHandledUrls)
    return

  val params = LocalWorkspaceParams(files = openDeferredFiles.toList())
  val startedParams = TransientShipParameters.empty().withStartReason(LocalWorkspaceParams.ShipStartReason.OpenUrl)

  processOpenLocalWorkspaceRequest(
    shipScope,
    recentShips,
    params,
    startedParams,
    defaultShipDescriptor,
    getShipFocusTimestamps(windowManager),
  )
}

suspend fun handleOpenFilesRequest(
  shipScope: ShipScope,
  recentShips: RecentShips,
  openFilesRequest: Event<OpenFilesRequest>,
  defaultShipDescriptor: ShipDescriptor,
  windowManager: WindowManager,
) {
  val files = openFilesRequest.files
  // An empty file list opens nothing, unlike the URL path.
  if (files.isNotEmpty()) {
    val params = LocalWorkspaceParams(files = files)
    val startedParams = TransientShipParameters.empty().withStartReason(LocalWorkspaceParams.ShipStartReason.OpenFiles)

    processOpenLocalWorkspaceRequest(
      shipScope,
      recentShips,
      params,
      startedParams,
      defaultShipDescriptor,
      getShipFocusTimestamps(windowManager),
    )
  }
}
