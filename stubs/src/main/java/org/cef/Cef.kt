// Stand-in for the embedded browser engine's application. No engine is bundled here: startup
// reports failure, there is never an instance, and asking for one fails.
package org.cef

import org.cef.handler.CefAppHandlerAdapter
import org.cef.handler.CefAppStateHandler

class CefSettings {
  enum class LogSeverity { LOGSEVERITY_DEFAULT, LOGSEVERITY_VERBOSE, LOGSEVERITY_INFO, LOGSEVERITY_WARNING, LOGSEVERITY_ERROR, LOGSEVERITY_FATAL, LOGSEVERITY_DISABLE }

  @JvmField var windowless_rendering_enabled: Boolean = false
  @JvmField var log_severity: LogSeverity = LogSeverity.LOGSEVERITY_DEFAULT
  @JvmField var cache_path: String? = null
  @JvmField var locale: String? = null
}

object SystemBootstrap {
  fun interface Loader {
    fun loadLibrary(name: String)
  }

  @Volatile
  var loader: Loader? = null
    private set

  @JvmStatic
  fun setLoader(loader: Loader) {
    this.loader = loader
  }
}

class CefApp private constructor() {
  enum class CefAppState { NONE, NEW, INITIALIZING, INITIALIZED, SHUTTING_DOWN, TERMINATED, INITIALIZATION_FAILED }

  fun createClient(): CefClient = CefClient()
  fun dispose() {}
  fun onInitialization(handler: CefAppStateHandler) = handler.stateHasChanged(CefAppState.INITIALIZATION_FAILED)

  companion object {
    private var handler: CefAppHandlerAdapter? = null

    @JvmStatic
    fun startup(args: Array<String>): Boolean = false

    @JvmStatic
    fun addAppHandler(handler: CefAppHandlerAdapter) {
      this.handler = handler
    }

    @JvmStatic
    fun getState(): CefAppState = CefAppState.NONE

    @JvmStatic
    fun getInstanceIfAny(): CefApp? = null

    @JvmStatic
    fun getInstance(args: Array<String>, settings: CefSettings): CefApp =
      throw UnsupportedOperationException("No embedded browser engine is available")
  }
}

/** Holds the handlers of the browsers it creates; without an engine it creates none. */
class CefClient internal constructor() {
  private val lifeSpanHandlers = ArrayList<org.cef.handler.CefLifeSpanHandler>()
  private val loadHandlers = ArrayList<org.cef.handler.CefLoadHandler>()
  private val routers = ArrayList<org.cef.browser.CefMessageRouter>()
  private var requestHandler: org.cef.handler.CefRequestHandlerAdapter? = null

  fun addLifeSpanHandler(handler: org.cef.handler.CefLifeSpanHandler): CefClient = apply { lifeSpanHandlers += handler }
  fun removeLifeSpanHandler() = lifeSpanHandlers.clear()
  fun addLoadHandler(handler: org.cef.handler.CefLoadHandler): CefClient = apply { loadHandlers += handler }
  fun removeLoadHandler() = loadHandlers.clear()
  /** Sets the handler asked about the requests of this client's browsers (one at a time, as in the engine's API). */
  fun addRequestHandler(handler: org.cef.handler.CefRequestHandlerAdapter): CefClient = apply { requestHandler = handler }
  fun addMessageRouter(router: org.cef.browser.CefMessageRouter) { routers += router }
  fun removeMessageRouter(router: org.cef.browser.CefMessageRouter) { routers -= router }
  fun dispose() {
    lifeSpanHandlers.clear()
    loadHandlers.clear()
    routers.clear()
    requestHandler = null
  }
}
