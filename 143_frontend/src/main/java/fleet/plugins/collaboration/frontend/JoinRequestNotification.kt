/*
 * Registers a "join-requests" notification category and a worker that shows one notification for
 * each pending admittance request while the current user is host. The worker matches admittance
 * entities that exist, are not admitted, and have no notification in this category whose payload
 * is that entity. Approve sets `admitted` in shared state and Decline deletes the entity. Either
 * action then replaces the description and removes both buttons.
 */
package fleet.plugins.collaboration.frontend

import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.exists

import fleet.common.user.AdmittanceEntity
import fleet.frontend.notifications.NotificationButtonPrimary
import fleet.frontend.notifications.NotificationCategory
import fleet.frontend.notifications.NotificationCategoryId
import fleet.frontend.notifications.NotificationEntity
import fleet.frontend.notifications.NotificationIcon
import fleet.frontend.notifications.NotificationLinkDefault
import fleet.frontend.notifications.notificationCategory
import fleet.frontend.notifications.showNotification
import fleet.frontend.user.currentUserIsHost
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.worker
import fleet.kernel.rete.collectMatches
import fleet.kernel.rete.each
import fleet.kernel.rete.filter
import fleet.kernel.rete.matchesFlow
import fleet.kernel.shared

import kotlinx.coroutines.flow.takeWhile

internal val JoinRequestsCategory = NotificationCategory(
  id = NotificationCategoryId("join-requests"),
  title = "Join Requests",
)

fun ContributionScope.registerJoinRequestNotification() {
  notificationCategory(JoinRequestsCategory)
  worker(
    id = "showJoinRequestNotifications",
  ) {
    showJoinRequestNotifications(contributorScope)
  }
}

private suspend fun showJoinRequestNotifications(scope: PluginScope) {
  // `takeWhile` checks host status only when a match is emitted, so collection ends at the first
  // match that arrives after the user stops being host.
  collectMatches(
    match = matchesFlow(
      // pending requests that have no join-request notification yet
      match = filter(pattern = each(AdmittanceEntity)) {
        it.exists() && !it.admitted && entities(NotificationEntity.categoryAttr, JoinRequestsCategory.id).none { notification -> notification.payload == it }
      },
    ).takeWhile { currentUserIsHost() },
  ) { admittance ->
    change {
      // The entity can be deleted between being matched and this transaction running, so it is
      // checked again before a notification is built.
      if (!admittance.exists()) return@change

      showNotification(
        category = JoinRequestsCategory,
        title = "${admittance.readableUserName} requests to join",
        icon = NotificationIcon.info,
        description = "Connection code: ${admittance.code}",
        dynamicDescriptionUpdate = true,
        primaryAction = NotificationButtonPrimary(
          title = "Approve Full Access",
        ) { notification ->
          scope.changeAsync {
            shared {
              // By the time Approve is clicked, the request may already be gone, for example after
              // Decline, so it is checked before writing.
              if (admittance.exists()) {
                admittance.admitted = true
              }
            }
            notification.description = "Access allowed"
            // Removing both actions leaves the notification as a read-only record that cannot be
            // answered twice.
            notification.primaryAction = null
            notification.secondaryActions = null
          }
        },
        secondaryActions = listOf(
          NotificationLinkDefault(
            title = "Decline",
          ) { notification ->
            scope.changeAsync {
              shared {
                delete(admittance)
              }
              notification.description = "Access denied"
              notification.primaryAction = null
              notification.secondaryActions = null
            }
          },
        ),
        entity = admittance,
      )
    }
  }
}
