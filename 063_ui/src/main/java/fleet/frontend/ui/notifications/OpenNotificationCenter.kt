/*
 * Callback that opens the notification center by setting its show flag to true.
 */
package fleet.frontend.ui.notifications

import elnovia.StateCell

internal class OpenNotificationCenter(
  private val showNotificationCenter: StateCell<Boolean>,
) : () -> Unit {
  override fun invoke() = showNotificationCenter.update { true }
}
