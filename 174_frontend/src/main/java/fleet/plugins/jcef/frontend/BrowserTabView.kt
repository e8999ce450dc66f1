/*
 * Registers a view type with id "jcef" whose locations are BrowserLocation values, encoded with
 * BrowserLocation's serializer. It gives the view type a display name, jump and new actions, and a
 * default location. Opening a view is handed to a closure that receives the plugin scope and the
 * view-type builder.
 */
package fleet.plugins.jcef.frontend

import fleet.frontend.actions.internal
import fleet.frontend.navigation.viewType
import fleet.kernel.plugins.ContributionScope
import fleet.navigation.common.api.ViewTypeId
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

private val logger: KLogger = KLoggers.logger<JcefBrowserEntity>()

fun ContributionScope.registerJcefTabComponents() {
    // contributorScope is read once here, before the nested builder lambdas, and passed explicitly
    // to the open closure.
    val pluginScope = contributorScope
    viewType(ViewTypeId("jcef"), BrowserLocation.serializer()) {
        displayName = "JCEF Browser"
        defaultLocation {
            internal()
            defineJumpAction()
            defineNewAction()
            // The default location pairs a fixed URL with an id from BrowserId.unique().
            DefaultLocation { BrowserLocation("https://homepage.example", BrowserId.unique()) }
        }
        Open(BrowserTabViewRegisterJcefTabComponentsClosure1x2(pluginScope, this))
    }
}
