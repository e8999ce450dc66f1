package fleet.plugins.runDestination.frontend

import fleet.common.run.api.RunConfigEntity
import fleet.frontend.layout.LegacyDialogEntity

/**
 * Dialog entity choosing destinations to run a configuration on.
 */
interface RunOnMultipleDestinationsDialog : LegacyDialogEntity {
  /**
   * Receives the dialog's outcome.
   */
  var onResult: (RunOnMultipleDestinationsDialogResult) -> Unit
  var runConfigEntity: RunConfigEntity
}
