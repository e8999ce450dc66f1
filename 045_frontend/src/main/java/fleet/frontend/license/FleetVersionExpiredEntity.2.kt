package fleet.frontend.license

import fleet.frontend.layout.LegacyDialogEntity

/**
 * Dialog entity shown in every window when this build is near or past its expiration date.
 */
interface FleetVersionExpiredEntity : LegacyDialogEntity {

  var message: String

}
