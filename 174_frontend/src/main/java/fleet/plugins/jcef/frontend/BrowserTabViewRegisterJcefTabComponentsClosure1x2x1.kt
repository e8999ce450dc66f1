/*
 * Performs a browser tab's first page load as a suspending function of a coroutine scope. Under
 * withEntities on the entity, it logs the initial location's URL, loads it into the JcefBrowser
 * and logs again.
 */
package fleet.plugins.jcef.frontend

import fleet.kernel.withEntities
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import kotlinx.coroutines.CoroutineScope

private val logger: KLogger = KLoggers.logger<JcefBrowserEntity>()

// Loads the initial location into the browser while the entity is alive.
internal class BrowserTabViewRegisterJcefTabComponentsClosure1x2x1(
    private val entity: JcefBrowserEntity,
    private val browser: JcefBrowser,
    private val initialLocation: BrowserLocation,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        withEntities(entity) {
            logger.info { "Loading url: ${initialLocation.url}" }
            // The "Loaded" line is written only after loadUrl returns, so a load that throws
            // leaves only the "Loading" entry.
            browser.loadUrl(initialLocation.url)
            logger.info { "Loaded url: ${initialLocation.url}" }
        }
    }
}
