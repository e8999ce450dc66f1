/*
 * Warns the user when the running build nears or passes its expiration date. A worker reads the
 * expiration time from the current ship's bundle metadata and polls every five seconds until fewer
 * than two days remain. It then, in one change, creates a FleetVersionExpiredEntity holding the
 * warning for each window and shows it under FleetVersionExpiredDialogKey, the key also registered
 * with dialogRenderer.
 */
package fleet.plugins.misc.frontend.license

import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import kotlinx.serialization.builtins.serializer
import com.jetbrains.rhizomedb.byEntityType
import fleet.compose.foundation.layout.DialogFocusPolicy
import fleet.dock.api.ShipScope
import fleet.frontend.FrontendEntity
import fleet.frontend.dialogRenderer
import fleet.frontend.layout.CloseOn
import fleet.frontend.layout.DialogKey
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
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.delay

data class FleetVersionExpiredEntity(override val eid: Int) : Entity {
  companion object : EntityType<FleetVersionExpiredEntity>(FleetVersionExpiredEntity::class, ::FleetVersionExpiredEntity) {
    /**
     * Required string attribute, so every entity of this type is created with a message, as both
     * creation sites here do.
     */
    val MessageAttr = requiredValue("message", String.serializer())

    /** [MessageAttr] under the name its writers use. */
    @get:JvmName("getMessageAttrAlias")
    val messageAttr get() = MessageAttr
  }

  val message: String by MessageAttr
}

/**
 * Shared by showDialog in the worker and by dialogRenderer below, so both refer to the same dialog
 * kind.
 */
internal val FleetVersionExpiredDialogKey = DialogKey<FleetVersionExpiredEntity>("fleet-version-expired-dialog")

fun ContributionScope.fleetExpirationWorker() {
  worker("fleet expiration worker") {
    val shipId = FrontendEntity.single().shipId
    val shipLoadStates = coroutineContext[ShipScope]!!.ships.value
    val shipLoadState = shipLoadStates[shipId]

    // With no load state or descriptor for this ship, the worker ends without ever polling.
    val shipDescriptor = shipLoadState?.shipBundleDescriptor ?: return@worker
    val expirationDateString = shipDescriptor.meta?.get("expirationDate")
    // Metadata is read as epoch seconds in UTC; a missing or non-numeric value also ends the
    // worker.
    val expirationDate = expirationDateString?.toLongOrNull()?.let { epochSeconds ->
      LocalDateTime.ofEpochSecond(epochSeconds, 0, ZoneOffset.UTC)
    } ?: return@worker

    // Poll until the expiration date is close enough to warn about it.
    while (true) {
      // toDays truncates toward zero, so 36 hours left gives 1 and picks the two-day message.
      val daysUntilExpiration = Duration.between(LocalDateTime.now(), expirationDate).toDays()
      val message = when {
        daysUntilExpiration < 0 -> {
          "This Fleet version has expired. Once you close it, you will not longer be able to use it"
        }
        daysUntilExpiration < 1 -> {
          "This Fleet version will expire in one day"
        }
        daysUntilExpiration < 2 -> {
          "This Fleet version will expire in two days"
        }
        else -> null
      }
      if (message != null) {
        contributorScope.saga {
          change {
            // Each window gets its own new entity, all created within the same change.
            for (window in byEntityType(WindowEntity::class)) {
              val dialog = new(FleetVersionExpiredEntity) {
                it[FleetVersionExpiredEntity.messageAttr] = message
              }
              window.layout().showDialog(FleetVersionExpiredDialogKey, dialog,
                focusPolicy = DialogFocusPolicy.NON_FOCUSABLE, closeOn = enumSetOfNone<CloseOn>())
            }
          }
        }
        // Ends the worker after one round of dialogs, so the warning appears at most once per run.
        return@worker
      }
      delay(5.seconds)
    }
  }

  dialogRenderer(FleetVersionExpiredDialogKey, {
    new(FleetVersionExpiredEntity) {
      it[FleetVersionExpiredEntity.messageAttr] = "This Fleet version has expired. Once you close it, you will not longer be able to use it"
    }
  }, FleetVersionExpiredEntityFleetExpirationWorkerClosure3)
}
