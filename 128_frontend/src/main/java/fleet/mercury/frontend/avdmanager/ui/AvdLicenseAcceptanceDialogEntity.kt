/*
 * Declares a dialog entity holding a string-to-string licenses map and a Boolean result callback.
 */
package fleet.mercury.frontend.avdmanager.ui

import fleet.frontend.layout.LegacyDialogEntity

interface AvdLicenseAcceptanceDialogEntity : LegacyDialogEntity {
  var onResult: (Boolean) -> Unit

  var licenses: Map<String, String>
}
