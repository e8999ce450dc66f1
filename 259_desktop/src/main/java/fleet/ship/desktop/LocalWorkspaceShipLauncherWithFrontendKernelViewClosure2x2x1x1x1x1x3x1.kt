/*
 * On each invocation, runs updateUserEntityFromSettings for the user id fixed at construction.
 */
package fleet.ship.desktop

import fleet.api.UserId
import fleet.frontend.user.updateUserEntityFromSettings

import kotlinx.coroutines.CoroutineScope

internal class LocalWorkspaceShipLauncherWithFrontendKernelViewClosure2x2x1x1x1x1x3x1(private val userId: UserId) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    updateUserEntityFromSettings(userId)
  }
}
