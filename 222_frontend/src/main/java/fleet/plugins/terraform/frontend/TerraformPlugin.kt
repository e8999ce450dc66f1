/*
 * Registers the Terraform front-end contributions when the plugin loads. Both language ids get the
 * same semantic highlighting mapper and indent-based folding. The language server settings are
 * added to the settings, and a named worker watches notification requests. For one request
 * variant, it shows a user notification.
 */
package fleet.plugins.terraform.frontend

import fleet.frontend.lang.foldableRegionsProvider
import fleet.frontend.lang.indentBasedProvider
import fleet.frontend.lang.semanticHighlightingMapper
import fleet.frontend.notifications.NotificationIcon
import fleet.frontend.notifications.NotificationLinkExternal
import fleet.frontend.notifications.showNotification
import fleet.frontend.settings.settings
import fleet.kernel.change
import fleet.kernel.launchOnEachEntity
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.Plugin.Key
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.worker
import fleet.plugins.smartMode.frontend.backendNotificationCategory
import fleet.plugins.terraform.common.TerraformNotificationRequest
import fleet.plugins.terraform.common.terraformLsSettings

class TerraformPlugin : Plugin<Unit> {

  /**
   * The companion object serves as the plugin key, so the key is the same for every instance of
   * this plugin.
   */
  companion object : Key<Unit>

  override val key: Key<Unit> = Companion

  override fun ContributionScope.load(pluginScope: PluginScope) {
    semanticHighlightingMapper(TerraformId, TerraformSemanticHighlightingMapper())
    semanticHighlightingMapper(TerraformVarsId, TerraformSemanticHighlightingMapper())

    // Folding is derived from indentation, and single-line regions are allowed to fold.
    foldableRegionsProvider(TerraformId, indentBasedProvider(allowFoldSingleLine = true))
    foldableRegionsProvider(TerraformVarsId, indentBasedProvider(allowFoldSingleLine = true))

    settings {
      // Every value in terraformLsSettings is registered as a setting, in the order its values are
      // iterated.
      terraformLsSettings.values.forEach { setting(it) }
    }

    worker("Terraform notifications relay") {
      // The block runs for each TerraformNotificationRequest entity, and only the
      // TerraformLsNotAvailable variant leads to any action. Any other variant is ignored.
      launchOnEachEntity(TerraformNotificationRequest::class) {
        if (it is TerraformNotificationRequest.TerraformLsNotAvailable) {
          change {
            // Shows a warning under the backend notification category, with an external link whose
            // address is also used as its label.
            showNotification(
              title = "Can't download Terraform Language Server",
              message = "The server is unavailable in your region. Please see trade controls by HashiCorp:",
              icon = NotificationIcon.warning,
              category = backendNotificationCategory,
              links = listOf(NotificationLinkExternal("https://www.hashicorp.com/trade-controls", "https://www.hashicorp.com/trade-controls")),
            )
          }
        }
      }
    }
  }
}
