/*
 * A change-scope closure applied to an already open window. It first records any external
 * navigation request for that window, then sets the welcome-screen startup type when a reopen
 * reason is present.
 */
package fleet.supervisor.impl.ship

import com.jetbrains.rhizomedb.ChangeScope
import fleet.dock.connectors.WelcomeScreenParams
import fleet.frontend.layout.WindowEntity
import fleet.supervisor.impl.welcomescreen.ExternalNavigationRequest

internal class SupervisorShipImplShowWelcomeScreenClosure3(
    private val welcomeScreenParams: WelcomeScreenParams?,
    private val existing: WindowEntity,
    private val shipsCount: Int
) : (ChangeScope) -> Unit? {
    // returns null when no open reason is given
    override fun invoke(p1: ChangeScope): Unit? {
        // Navigation is recorded independently of the reopen reason and is skipped when the params
        // or their navigationParams are null.
        welcomeScreenParams?.navigationParams?.let { navigationParams ->
            ExternalNavigationRequest.createOrUpdate(
                scope = p1,
                window = existing,
                navigationItem = navigationParams.key,
                params = navigationParams.params
            )
        }
        return welcomeScreenParams?.reopenReason?.let { openReason ->
            p1.setWelcomeScreenStartupType(existing, openReason, shipsCount)
        }
    }

}
