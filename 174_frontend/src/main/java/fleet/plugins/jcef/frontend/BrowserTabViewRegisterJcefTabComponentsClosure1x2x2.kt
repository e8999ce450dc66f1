/*
 * Configures the view builder for one browser entity and returns a renderer that draws Browser for
 * that entity. The current location comes from the entity's browser URL and id. Navigation is
 * offered only for locations carrying the same browser id. The view is marked so it is never
 * closed automatically.
 */
package fleet.plugins.jcef.frontend

import fleet.frontend.navigation.Navigation
import fleet.frontend.navigation.Renderer
import fleet.frontend.navigation.ViewBuilder
import fleet.frontend.navigation.ViewHandle
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import kotlinx.coroutines.CoroutineScope

private val logger: KLogger = KLoggers.logger<JcefBrowserEntity>()

internal class BrowserTabViewRegisterJcefTabComponentsClosure1x2x2(
    private val entity: JcefBrowserEntity,
    private val browser: JcefBrowser,
) : (ViewBuilder<BrowserLocation>, ViewHandle<BrowserLocation>) -> Renderer {
    override fun invoke(
        viewBuilder: ViewBuilder<BrowserLocation>,
        viewHandle: ViewHandle<BrowserLocation>,
    ): Renderer {

        viewBuilder.apply {

            currentLocation {
                // The URL is read from entity.browser, whereas navigation loads through the
                // separate browser field.
                BrowserLocation(entity.browser.url, entity.id)
            }

            navigationSupport { location ->
                if (location.browserId == entity.id) {
                    object : Navigation {
                        override suspend fun CoroutineScope.navigate() {
                            logger.info { "Loading url: ${location.url}" }
                            // The load runs only when the returned Navigation's navigate is
                            // called, not when navigationSupport matches the id.
                            browser.loadUrl(location.url)
                            logger.info { "Loaded url: ${location.url}" }
                        }
                    }
                }
                else
                    null
            }

            closingPolicy {
                // This always answers false, whatever the view's state.
                canBeAutomaticallyClosed { false }
            }
        }
        return viewBuilder.Renderer {
            Browser(entity)
        }
    }
}
