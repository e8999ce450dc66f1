package fleet.mercury.frontend.avdmanager.ui

import fleet.frontend.layout.DialogEntity

internal interface AvdConfirmationDialogEntity : DialogEntity {
  /**
   * Receives true when the user confirms and false otherwise.
   */
  var onResult: (Boolean) -> Unit
  var title: String
  var message: String
}
