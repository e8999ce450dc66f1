package fleet.frontend

import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.plugins.PluginRepositoryDescriptor
import fleet.common.plugins.pluginsRepositories
import fleet.dock.api.ShipDescriptor
import fleet.frontend.notifications.NotificationButtonPrimary
import fleet.frontend.notifications.NotificationCategory
import fleet.frontend.notifications.NotificationCategoryId
import fleet.frontend.notifications.NotificationEntity
import fleet.frontend.notifications.NotificationIcon
import fleet.frontend.notifications.UpdatesCategory
import fleet.frontend.notifications.notificationCategory
import fleet.frontend.notifications.showNotification
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.worker
import fleet.kernel.change
import kotlinx.coroutines.launch

/** Notifications proposing a newer Ship; at most one is kept. */
val ShipUpdateAvailableCategory = NotificationCategory(
  id = NotificationCategoryId("shipUpdateAvailable"),
  name = "Ship Updates",
  parentId = UpdatesCategory.id,
)

/** Checks the configured marketplace for a newer Ship and proposes it with a notification. */
fun ContributionScope.shipUpdating() {
  notificationCategory(ShipUpdateAvailableCategory)
  worker("ship updating") {
    val marketplaceHost = change { pluginsRepositories(provideMarketplaceRepository = true) }
      .filterIsInstance<PluginRepositoryDescriptor.Marketplace>()
      .firstOrNull()?.host
    if (marketplaceHost != null) {
      FrontendPluginsShipUpdatingClosure1x2(this, this@shipUpdating)(marketplaceHost)
    }
  }
}

/** A sticky notification whose button updates the local Ship to [descriptor] and restarts it. */
internal fun createShipUpdateAvailableNotification(
  changeScope: ChangeScope,
  pluginScope: PluginScope,
  descriptor: ShipDescriptor,
): NotificationEntity =
  changeScope.showNotification(
    ShipUpdateAvailableCategory,
    "Update available",
    NotificationIcon.info,
    "A new version ${descriptor.version.version} is available.",
    isSticky = true,
    primaryAction = NotificationButtonPrimary("Update and Restart") { _ ->
      pluginScope.launch { FrontendPluginsCreateShipUpdateAvailableNotificationClosure1x2(descriptor)(this) }
    },
    payload = descriptor,
  )
