/*
 * Serves a Markdown preview's embedded browser. Navigation is checked in onBeforeBrowse: user
 * clicks on URLs under baseUrl open the matching file in the workspace editor, other http clicks
 * open in the system browser, and everything else is cancelled. Resource loads go through
 * getResourceRequestHandler: only GET is allowed, named static resources are served from the map,
 * full http(s) URLs use CEF's default loading, and any other path is read as a local file. Work
 * that may suspend runs in the shared coroutineScope, which the handlers created here also use.
 */
package fleet.plugins.markdown.frontend.preview

import fleet.api.FileAddress
import fleet.api.HostId
import fleet.api.IOError
import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.api.RpcResult
import fleet.api.isUnix
import fleet.api.message
import fleet.frontend.workspace.openFilesInWorkspace
import fleet.plugins.jcef.frontend.ReadResult
import fleet.plugins.jcef.frontend.SuspendableResourceHandler
import fleet.plugins.jcef.frontend.SuspendableResourceHandlerAdaptor
import fleet.util.logging.logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.produce
import kotlinx.coroutines.launch
import elnovia.windowManagement.extensions.getWindowManager
import elnovia.windowManagement.extensions.openUrl
import org.cef.browser.CefBrowser
import org.cef.browser.CefFrame
import org.cef.handler.CefRequestHandlerAdapter
import org.cef.handler.CefResourceHandler
import org.cef.handler.CefResourceRequestHandler
import org.cef.handler.CefResourceRequestHandlerAdapter
import org.cef.misc.BoolRef
import org.cef.network.CefRequest

private val logger = logger<PreviewBrowserRequestHandler>()

/** Serves the preview's static and local resources and routes link navigation to the editor or the system browser */
internal class PreviewBrowserRequestHandler(
  internal val coroutineScope: CoroutineScope,
  private val hostId: HostId,
  private val baseUrl: String,
  private val baseDirectory: ProtocolPath,
  private val staticResources: Map<String, StaticResource> = emptyMap(),
) : CefRequestHandlerAdapter() {

  // Returning true cancels every attempt to open a URL in a new tab or popup, so the preview never
  // spawns extra browser windows.
  override fun onOpenURLFromTab(browser: CefBrowser, frame: CefFrame, targetUrl: String, isUserGesture: Boolean): Boolean {
    logger.warn { "[onOpenURLFromTab] Ignoring navigation to $targetUrl" }
    return true
  }

  private fun CefRequest.getDebugPresentation() = "Request(id=$identifier, method=$method, url=$url, transition=$transitionType)"

  override fun onBeforeBrowse(browser: CefBrowser, frame: CefFrame, request: CefRequest, userGesture: Boolean, isRedirect: Boolean): Boolean {
    logger.debug { "Handling ${request.getDebugPresentation()} (userGesture=$userGesture, isRedirect=$isRedirect)" }
    // A URL under baseUrl points at a local file, because makePathFromUrl turns the part after
    // baseUrl into a file system path.
    if (request.method == "GET" && request.url.startsWith("http") && request.url.startsWith(baseUrl)) {
      if (userGesture) {
        // Open links to local files in the editor when the user clicks on them
        val url = request.url
        val requestDebugPresentation = request.getDebugPresentation()
        logger.debug { "Handling $requestDebugPresentation as a user gesture navigation" }
        // Runs outside the CEF callback so that opening the file can suspend; the navigation
        // itself is already cancelled by the true returned below.
        coroutineScope.launch {
          logger.debug { "Resolving $requestDebugPresentation to be be opened in the editor" }
          val path = makePathFromUrl(url)
          val address = FileAddress(hostId, path)
          logger.debug { "Will open $address in editor for $requestDebugPresentation" }
          openFilesInWorkspace(listOf(address to null))
        }
        return true
      }
      else {
        // Returning false lets the browser load the page itself when navigation under baseUrl does
        // not come from a user gesture.
        return false
      }
    }
    else if (request.method == "GET" && request.url.startsWith("http") && userGesture) {
      // Open the system browser whenever the user clicks on anything that looks like a link
      logger.debug { "Using system browser to open ${request.getDebugPresentation()}" }
      // Returning true after handing the URL to the window manager keeps the preview on its
      // current page.
      coroutineScope.coroutineContext.getWindowManager().openUrl(request.url)
      return true
    }
    else {
      // Cancel any other navigation
      logger.warn { "Ignoring navigation to ${request.getDebugPresentation()}" }
      return true
    }
  }

  override fun getResourceRequestHandler(
    browser: CefBrowser,
    frame: CefFrame,
    request: CefRequest,
    isNavigation: Boolean,
    isDownload: Boolean,
    requestInitiator: String,
    disableDefaultHandling: BoolRef,
  ): CefResourceRequestHandler? {
    logger.debug { "Resolving request handler for ${request.getDebugPresentation()} (isNavigation=$isNavigation, isDownload=$isDownload, initiator=$requestInitiator)" }

    if (request.method != "GET") {
      logger.error { "Only GET requests are allowed (tried ${request.getDebugPresentation()})" }
      // With default handling disabled and no handler returned, the non-GET request gets no
      // response at all.
      disableDefaultHandling.set(true)
      return null
    }

    val originalUrl = request.url
    val resourcePath = request.url.removePrefix(baseUrl).removePrefix("/")
    // Serve static resources
    val staticResource = staticResources[resourcePath]
    if (staticResource != null) {
      logger.debug { "Found static resource $staticResource for ${request.getDebugPresentation()} (path=$resourcePath)" }
      return staticResourceHandler(staticResource)
    }
    // Use default CEF handler for external resources
    if (resourcePath.isExternalResource()) {
      logger.debug { "Using default handler since ${request.getDebugPresentation()} looks like an external resource (path=$resourcePath)" }
      return null
    }

    logger.debug { "Handling local resource request ${request.getDebugPresentation()} (path=$resourcePath)" }
    return object : CefResourceRequestHandlerAdapter() {
      override fun getResourceHandler(browser: CefBrowser, frame: CefFrame, request: CefRequest): CefResourceHandler {
        // Need to do this paranoid check to ensure we don't mix up requests
        if (originalUrl != request.url) error("Should be called only for $originalUrl (was ${request.url})")
        logger.debug { "Resolving ${request.getDebugPresentation()} with path=$resourcePath in ${baseDirectory.joinToString()}" }
        // Treat this as a request to load the contents of a file from the file system
        val path = makePathFromUrl(request.url)
        logger.debug { "Resolved local path ${path.joinToString()} for ${request.getDebugPresentation()}" }
        return localResourceHandler(path)
      }
    }
  }

  // The leading slash is dropped first. On Unix it is put back, so baseUrl + "/home/u/a.md"
  // becomes "/home/u/a.md". On other systems the rest is used as is, so baseUrl + "/C:/docs/a.md"
  // becomes "C:/docs/a.md". The path always uses the local OS, even though callers pair it with
  // hostId.
  private fun makePathFromUrl(url: String): ProtocolPath {
    val path = url.removePrefix(baseUrl).removePrefix("/")
    if (Os.local().isUnix()) {
      return ProtocolPath.of("/$path", Os.local())
    }
    return ProtocolPath.of(path, Os.local())
  }

  private fun String.isExternalResource(): Boolean = startsWith("http://") || startsWith("https://")

  private fun staticResourceHandler(resource: StaticResource): CefResourceRequestHandler = object : CefResourceRequestHandlerAdapter() {
    override fun getResourceHandler(browser: CefBrowser, frame: CefFrame, request: CefRequest): CefResourceHandler {
      // Each request gets a new StaticResourceHandler, and the adaptor runs its suspending reads
      // in coroutineScope.
      return SuspendableResourceHandlerAdaptor(coroutineScope, StaticResourceHandler(resource))
    }
  }

  private fun localResourceHandler(path: ProtocolPath): CefResourceHandler {
    // The file is read from the local file system; a read that fails shows its error in place of the contents.
    return SuspendableResourceHandlerAdaptor(coroutineScope, LocalResourceHandler(this, path))
  }
}
