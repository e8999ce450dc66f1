/*
 * Suspending callback that shows a ValidationError as an error notification, created within a
 * kernel change block.
 */
package fleet.frontend.fsd

import fleet.frontend.notifications.createErrorNotification
import fleet.frontend.util.ValidationError
import fleet.kernel.change

internal class FleetFileChooserShowSelectFolderDialogClosure3x1 : suspend (ValidationError) -> Unit {
  // Reports the validation error as an error notification.
  override suspend fun invoke(validationError: ValidationError) {
    change {
      // Only the error's message reaches the notification, and the error itself is not retained.
      createErrorNotification(validationError.message)
    }
  }
}
