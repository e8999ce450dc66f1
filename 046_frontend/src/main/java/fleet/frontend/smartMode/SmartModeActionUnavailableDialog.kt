/*
 * Dialog entity carrying a message and a flag for suggesting smart mode.
 */
package fleet.frontend.smartMode

import fleet.frontend.layout.DialogEntity

interface SmartModeActionUnavailableDialog : DialogEntity {
  var message: String
  var suggestEnablingSmartMode: Boolean
}
