/*
 * A change-scope closure that unconditionally creates a window from the skeleton, then attaches
 * any external navigation request and startup type from the welcome-screen params and returns the
 * window. The optional existing window only decides whether the requested window id may be reused.
 */
package fleet.supervisor.impl.ship

import com.jetbrains.rhizomedb.ChangeScope
import fleet.dock.connectors.Skeleton
import fleet.dock.connectors.WelcomeScreenParams
import fleet.frontend.layout.WindowEntity
import fleet.frontend.layout.createWindow
import fleet.supervisor.impl.welcomescreen.ExternalNavigationRequest

internal class SupervisorShipImplShowWelcomeScreenClosure4(
    private val skeleton: Skeleton,
    private val welcomeScreenParams: WelcomeScreenParams?,
    private val existing: WindowEntity?,
    private val shipsCount: Int
) : (ChangeScope) -> WindowEntity {
    override fun invoke(p1: ChangeScope): WindowEntity {
        // the requested window id is only reused when there is no existing window
        val window = p1.createWindow(
            skeleton = skeleton,
            windowIdToReuse = welcomeScreenParams
                ?.windowId
                ?.takeIf { existing == null }
        )
        // Navigation and startup type target the newly created window, never the existing one.
        welcomeScreenParams?.navigationParams?.let { navigationParams ->
            ExternalNavigationRequest.createOrUpdate(
                scope = p1,
                window = window,
                navigationItem = navigationParams.key,
                params = navigationParams.params
            )
        }
        // This is skipped when the params or their reopenReason are null, and shipsCount is passed
        // through unchanged.
        welcomeScreenParams?.reopenReason?.let { openReason ->
            p1.setWelcomeScreenStartupType(window, openReason, shipsCount)
        }
        return window
    }
}
