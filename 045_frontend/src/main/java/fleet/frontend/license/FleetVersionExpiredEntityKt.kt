/*
 * Runs a background worker that reads this ship's expiration timestamp and, within two days of it,
 * shows a non-focusable dialog in every window. The worker checks every five seconds, shows the
 * dialogs once, then stops.
 */
package fleet.frontend.license

import com.jetbrains.rhizomedb.byEntityType
import fleet.compose.foundation.layout.DialogFocusPolicy
import fleet.dock.api.ShipId
import fleet.dock.api.ShipScope
import fleet.frontend.FrontendEntity
import fleet.frontend.layout.CloseOn
import fleet.frontend.layout.WindowEntity
import fleet.frontend.layout.layout
import fleet.frontend.layout.showDialog
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.worker
import fleet.kernel.saga
import fleet.util.enumSetOfNone
import java.time.Duration
import java.time.LocalDateTime
import java.time.ZoneOffset
import kotlinx.coroutines.delay
import kotlin.time.Duration.Companion.seconds

fun ContributionScope.fleetExpirationWorker() {
  worker("fleet expiration worker") {
    val shipId: ShipId = FrontendEntity.single().shipId
    // The `!!` throws if the context has no ShipScope. The descriptor is null if the ship is not
    // in the map.
    val shipDescriptor = coroutineContext[ShipScope]!!.ships.value[shipId]?.shipBundleDescriptor
    // the ship metadata stores the expiration date as epoch seconds (UTC)
    val date = shipDescriptor?.meta?.get("expirationDate")?.toLongOrNull()?.let { LocalDateTime.ofEpochSecond(it, 0, ZoneOffset.UTC) }
    // A missing or non-numeric expirationDate leaves date null, so the worker ends without showing
    // anything.
    if (date != null) {
      while (true) {
        val now = LocalDateTime.now()
        // toDays truncates, so 36 hours left gives 1 and the two-day message, while 60 hours gives
        // 2, no message and another poll.
        val diffInDays = Duration.between(now, date).toDays()
        val message = when {
          diffInDays < 0 -> "This Fleet version has expired. Once you close it, you will not longer be able to use it"
          diffInDays < 1 -> "This Fleet version will expire in one day"
          diffInDays < 2 -> "This Fleet version will expire in two days"
          else -> null
        }
        if (message != null) {
          this@fleetExpirationWorker.contributorScope.saga {
            change {
              // Creates a separate dialog entity for each window.
              for (window in byEntityType(WindowEntity::class)) {
                val dialog = new(FleetVersionExpiredEntity::class) {
                  this.message = message
                  focusPolicy = DialogFocusPolicy.NON_FOCUSABLE
                  // Passes an empty set of close triggers.
                  closeOn = enumSetOfNone<CloseOn>()
                }
                showDialog(window.layout(), dialog)
              }
            }
          }
          // Leaves the loop after the first message, so the dialogs are shown only once.
          break
        }
        delay(5.seconds)
      }
    }
  }
}
