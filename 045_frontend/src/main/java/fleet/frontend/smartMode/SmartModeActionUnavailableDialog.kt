package fleet.frontend.smartMode

import fleet.frontend.layout.LegacyDialogEntity

/**
 * Dialog shown when an action cannot run; suggestEnablingSmartMode controls whether it offers
 * turning Smart Mode on.
 */
interface SmartModeActionUnavailableDialog : LegacyDialogEntity {
  var message: String
  var suggestEnablingSmartMode: Boolean
}
