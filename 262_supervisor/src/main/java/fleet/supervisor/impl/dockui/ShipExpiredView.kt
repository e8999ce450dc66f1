/*
 * Shows a docked window telling the user their build has expired, with a modal alert over an empty
 * split layout. A state cell holds the window result, starting at INITIAL; it is handed to
 * dockWindow and set by the alert's Close action. Once it holds any other value, each
 * recomposition completes every expired ship's deferred so code waiting on them can go on. The
 * alert text comes from the first ship's build and expiration metadata when both are present and
 * numeric.
 */
package fleet.supervisor.impl.dockui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.overlay.overlay
import fleet.compose.theme.theme
import java.time.LocalDateTime
import java.time.ZoneOffset
import java.time.temporal.ChronoUnit
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.collections.immutable.PersistentSet
import elnovia.ElnoviaContext
import elnovia.set
import elnovia.state
import elnovia.ui.components.split.SplitDirection
import elnovia.ui.components.split.SplitPart
import elnovia.ui.components.split.StretchPolicy
import elnovia.ui.components.split.splitView
import elnovia.ui.core.AlertDialogAction
import elnovia.ui.core.AlertDialogActionType
import elnovia.ui.core.MainOverlayHost
import elnovia.ui.core.alertDialog
import elnovia.ui.core.windowHeaderHeight
import elnovia.ui.withModifier
import elnovia.windowManagement.api.Size
import elnovia.windowManagement.extensions.openUrl
import elnovia.windowManagement.extensions.windowManager

@Composable
fun ElnoviaContext.expiredShipView(expiredShips: PersistentSet<ExpiredShip>) {
  // The same cell is shared by this check, dockWindow and the alert's cancel handler.
  val windowResultCell = state { DockWindowResult.INITIAL }
  val result = read(windowResultCell)

  // Once the window has a result, release everyone waiting on the expired ships
  if (result != DockWindowResult.INITIAL) {
    // This runs on every recomposition after the result leaves INITIAL, not just once.
    expiredShips.forEach {
      it.deferred.complete(Unit)
    }
  }

  dockWindow(
    title = "",
    initialSize = Size(1280f, 800f),
    actionOwner = DockActionOwner.ShipExpiredWindow,
    dockWindowResult = windowResultCell,
    withCustomTitleBar = true
  ) {
    Box(propagateMinConstraints = true) {
      Column(Modifier.fillMaxWidth(), scrollable = true) {
        // With a custom title bar, this spacer fills the header band in the toolbar colour.
        Spacer(Modifier.background(theme[ThemeKeys.mainToolbarBackground]).height(windowHeaderHeight))
        withModifier(Modifier.weight(1f)) {
          splitView(SplitDirection.HORIZONTAL, StretchPolicy.PartPreserve(SplitPart.FIRST, 300.dp, 200.dp)) { _ ->
            first {

            }
            second {

            }
          }
        }
      }

      // Only the first ship is consulted; an empty set falls through to the generic message.
      val firstExpiredShip = expiredShips.firstOrNull()
      val message = firstExpiredShip?.shipDescriptor?.let {
        // Metadata values are epoch seconds read as UTC; a missing or non-numeric value gives null
        // and the generic message.
        val buildDate = (it.meta["buildDate"] as String?)?.toLongOrNull()?.let { LocalDateTime.ofEpochSecond(it, 0, ZoneOffset.UTC) }
        val expirationDate = (it.meta["expirationDate"] as String?)?.toLongOrNull()?.let { LocalDateTime.ofEpochSecond(it, 0, ZoneOffset.UTC) }
        if (buildDate != null && expirationDate != null) {
          // ChronoUnit.DAYS counts whole days, truncating; e.g. expiration 2,592,000 seconds after
          // build gives 30.
          val daysToExpiration = buildDate.until(expirationDate, ChronoUnit.DAYS).toDuration(DurationUnit.DAYS).inWholeDays
          "Each Fleet Preview version is only valid for $daysToExpiration days, please update to the newer version."
        }
        else null
      } ?: "Fleet Preview version is expired, please update to the newer version."

      // The dialog is drawn in the main overlay host, sized to this box.
      Box(Modifier.overlay(key = MainOverlayHost) {
        withModifier(Modifier.matchParentSize()) {
          alertDialog(title = "Fleet Version Expired",
            message = message,
            null,
            onAction = { _, result ->
              if (result.type == AlertDialogActionType.Confirm) {
                // Confirm only opens the download page and leaves the result unchanged, so the
                // window stays open; any other action sets EXIT and releases the waiters.
                windowManager().openUrl("https://downloads.example/")
              } else {
                windowResultCell.set(DockWindowResult.EXIT)
              }
            },
            AlertDialogAction.Confirm("Update Fleet"),
            AlertDialogAction.Cancel("Close"))
         }
      })
    }
  }
}
