/*
 * A dialog entity for the NPS survey popup, carrying a replaceable score callback.
 */
package fleet.plugins.misc.frontend.notifications

import fleet.frontend.layout.DialogEntity

interface NPSSurveyPopupEntity : DialogEntity {
  var callback: (Int) -> Unit
}
