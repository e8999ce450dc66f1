/*
 * Wraps a CEF browser adaptor and its client wrapper as one object that can be created, paired
 * with a developer tools browser, and torn down. Creation goes through the companion: each browser
 * gets a new CEF client from the shared application, which is wrapped in a JcefBrowserClient
 * before the browser is created.
 */
package fleet.plugins.jcef.frontend

import fleet.preferences.fleetProperty
import fleet.util.logging.KLoggers
import org.cef.CefClient

private val logger = KLoggers.logger(JcefBrowser::class)

class JcefBrowser private constructor(
  val browser: FleetJcefBrowserAdaptor,
  val client: JcefBrowserClient,
) {
  // Throws IllegalStateException when the adaptor reports no URL.
  val url: String get() = checkNotNull(browser.url)

  // The developer tools browser gets its own new backend client, and the caller must dispose the
  // returned wrapper separately.
  suspend fun createDeveloperToolsBrowser(): JcefBrowser =
    createBackendClient().let { backendClient ->
      createBrowser(backendClient, browser.createDeveloperToolsBrowser(backendClient))
    }

  // The page load is stopped and closing is allowed before the forced close, and the client
  // wrapper is disposed only after its browser has closed.
  fun dispose() {
    if (logger.isDebugEnabled) {
      logger.debug("Disposing $this")
    }
    browser.stopLoad()
    browser.setCloseAllowed()
    browser.close(true)
    client.dispose()
  }

  companion object {
    internal suspend fun create(): JcefBrowser {
      val backendClient = createBackendClient()

      val backendBrowser = FleetJcefBrowserAdaptor(backendClient,
                                                   null,
                                                   null,
                                                   renderHandlerFactory = { FleetCefRenderHandler() },
                                                   )

      return createBrowser(backendClient, backendBrowser).also {
        if (logger.isDebugEnabled) {
          logger.debug("Created $it")
        }
      }
    }

    private suspend fun createBackendClient(): CefClient =
      obtainCefApplication().createClient()

    /**
     * The browser is created right away, before the wrapper is returned.
     */
    private suspend fun createBrowser(backendClient: CefClient, backendBrowser: FleetJcefBrowserAdaptor): JcefBrowser =
      JcefBrowserClient(backendClient).let { client ->
        createBrowserImmediately(client, backendBrowser)
        JcefBrowser(backendBrowser, client)
      }

    /**
     * Returns null if the property is unset or not an integer; for example, "30" gives 30 and
     * "abc" gives null.
     */
    internal fun obtainForcedFrameRate(): Int? {
      return fleetProperty("fleet.jcef.osr.forced.fps")?.toIntOrNull()
    }
  }
}
