/*
 * Dialog entity type whose only added property is a message string.
 */
package fleet.frontend.license

import fleet.frontend.layout.LegacyDialogEntity

interface FleetVersionExpiredEntity : LegacyDialogEntity {
  var message: String

}
