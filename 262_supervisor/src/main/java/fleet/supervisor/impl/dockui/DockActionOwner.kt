/*
 * Names the dialogs and windows that can own dock actions, each with a readable id string; Other
 * covers any owner not listed.
 */
package fleet.supervisor.impl.dockui

enum class DockActionOwner(val id: String) {
  AgreementDialog("Agreement Dialog"),
  ShipExpiredWindow("Ship Expired Window"),
  VerificationFailedDialog("Verification Failed Dialog"),
  ChooseYourRegionDialog("Choose Your Region Dialog"),
  IncompatibleShipDialog("Incompatible Ship Dialog"),
  StartupProblemWindow("Fleet Cannot Start Error Window"),
  Other("Other Dock Action Owner"),
  ;
}
