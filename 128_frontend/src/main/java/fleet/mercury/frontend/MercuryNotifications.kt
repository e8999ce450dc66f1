/*
 * Shows shared Mercury short-message entities as notifications in the Kotlin Multiplatform Tooling
 * category, with an icon picked from the message type. When the message text mentions opening
 * Xcode, an "Open Xcode" link is added. Clicking that link creates a shared
 * XcodeLaunchRequestEntity for the message's project root.
 */
package fleet.mercury.frontend

import fleet.common.fs.SharedProjectRootEntity
import fleet.frontend.notifications.NotificationCategory
import fleet.frontend.notifications.NotificationCategoryId
import fleet.frontend.notifications.NotificationEntity
import fleet.frontend.notifications.NotificationIcon
import fleet.frontend.notifications.NotificationLinkDefault
import fleet.frontend.notifications.sharedNotificationReporter
import fleet.frontend.notifications.showNotification
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import fleet.kernel.shared
import fleet.mercury.common.entities.MercuryNotificationType
import fleet.mercury.common.entities.MercuryShortMessageNotificationEntity
import fleet.mercury.common.entities.XcodeLaunchRequestEntity
import elnovia.ui.events.HandlerScope

val MercuryCategory = NotificationCategory(
  NotificationCategoryId("mercury"),
  "Kotlin Multiplatform Tooling"
)

fun ContributionScope.mercurySharedExpandedMessageNotificationReporter() {
  // Captured outside the callback because createOpenXcodeLink needs a PluginScope receiver.
  val pluginScope = contributorScope
  sharedNotificationReporter<MercuryShortMessageNotificationEntity>(MercuryShortMessageNotificationEntity::class) { shortMessage: MercuryShortMessageNotificationEntity ->
    change {
      val offerOpeningXcode = shortMessage.offerOpeningXcode

      showNotification(
        category = MercuryCategory,
        shortText = shortMessage.caption,
        secondaryIcon = when (shortMessage.type) {
          MercuryNotificationType.ERROR -> NotificationIcon.error
          MercuryNotificationType.WARNING -> NotificationIcon.warning
          MercuryNotificationType.INFO -> NotificationIcon.info
          MercuryNotificationType.SUCCESS -> NotificationIcon.success
        },
        text = shortMessage.message,
        links = if (offerOpeningXcode) listOf(pluginScope.createOpenXcodeLink(shortMessage.root)) else null
      )
    }
  }
}

/**
 * The dot matches any single character and there are no anchors, so "Try opening Xcode" or
 * "open-xcode" match anywhere in the message, ignoring case.
 */
private val OPEN_XCODE_REGEX = Regex("(with|open|in|opening).xcode", RegexOption.IGNORE_CASE)

internal val MercuryShortMessageNotificationEntity.offerOpeningXcode: Boolean
  get() = message.contains(OPEN_XCODE_REGEX)

internal fun PluginScope.createOpenXcodeLink(
  root: SharedProjectRootEntity,
) = NotificationLinkDefault("Open Xcode", { _: HandlerScope, _: NotificationEntity ->
  changeAsync {
    shared {
      withDefaultPart(2) {
        new(XcodeLaunchRequestEntity) {
          // The link's root is the one captured when the notification was built, not read at click
          // time.
          it[XcodeLaunchRequestEntity.rootAttr] = root
        }
      }
    }
  }
})
