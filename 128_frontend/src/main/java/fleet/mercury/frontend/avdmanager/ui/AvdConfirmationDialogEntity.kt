/*
 * Dialog contract holding a title, a message and a callback that receives the Boolean result.
 */
package fleet.mercury.frontend.avdmanager.ui

import fleet.frontend.layout.LegacyDialogEntity

internal interface AvdConfirmationDialogEntity : LegacyDialogEntity {
  var onResult: (Boolean) -> Unit
  var title: String
  var message: String
}
