/*
 * Supplies the starting value of previousRequest: no login is running.
 */
package fleet.plugins.space.view

import kotlinx.coroutines.CoroutineScope

internal object AddAccountDialogSignInToSpaceViewPreviousRequestClosure3x1 : () -> CoroutineScope? {
  override fun invoke(): CoroutineScope? {
    return null
  }
}
