/*
 * Cell update function that ignores the current value and always returns the captured scope.
 */
package fleet.plugins.space.view

import kotlinx.coroutines.CoroutineScope

internal class AddAccountDialogSignInToSpaceViewClosure3x2x2x2x1x1(private val coroutineScope: CoroutineScope) : (CoroutineScope?) -> CoroutineScope? {

  override fun invoke(scope: CoroutineScope?): CoroutineScope? {
    return coroutineScope
  }
}
