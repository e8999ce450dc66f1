package fleet.plugins.misc.frontend.notifications

import fleet.frontend.layout.LegacyDialogEntity

/**
 * Dialog entity for the survey popup; callback receives the chosen score, or null when the survey is closed without a
 * vote.
 */
interface NPSSurveyPopupEntity : LegacyDialogEntity {
  var callback : (number: Int?) -> Unit
}
