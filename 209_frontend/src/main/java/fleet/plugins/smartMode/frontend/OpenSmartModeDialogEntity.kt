/*
 * Legacy dialog entity carrying a mutable file address and a CompletableDeferred that delivers its
 * OpenSmartModeDialogResult.
 */
package fleet.plugins.smartMode.frontend

import fleet.api.FileAddress
import fleet.frontend.layout.LegacyDialogEntity

import kotlinx.coroutines.CompletableDeferred

interface OpenSmartModeDialogEntity : LegacyDialogEntity {
  var fileAddress : FileAddress
  var deferred : CompletableDeferred<OpenSmartModeDialogResult>
}
