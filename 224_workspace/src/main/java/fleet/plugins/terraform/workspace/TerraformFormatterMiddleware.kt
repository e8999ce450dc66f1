/*
 * Turns a formatting failure caused by a missing Terraform CLI into a single warning notification.
 * onResponseError filters errors by method and message, a per-instance atomic flag limits the
 * warning to one, and the notification entity is created through the plugin scope.
 */
package fleet.plugins.terraform.workspace

import fleet.api.BackendNotificationType
import fleet.common.notifications.initSharedNotification
import fleet.kernel.newShared
import fleet.kernel.plugins.PluginScope
import fleet.plugins.smartMode.common.SharedBackendNotificationEntity
import fleet.util.AtomicRef
import fleet.workspace.lsp.api.LspFormatterMiddleware
import org.eclipse.lsp4j.jsonrpc.messages.ResponseError

internal class TerraformFormatterMiddleware(
  private val pluginScope: PluginScope,
) : LspFormatterMiddleware {
  /**
   * Starts false and is set true once; nothing resets it, so later matching errors on this
   * instance stay silent.
   */
  private val missingTerraformNotificationShown: AtomicRef<Boolean> = AtomicRef(false)

  override suspend fun onResponseError(method: String, responseError: ResponseError) {
    // Both the request method and a substring of the error text must match; any other error
    // returns without effect.
    if (method == "formatting" && "Terraform (CLI) is required" in responseError.message) {
      // The flag is claimed only after the method and message match, so only the first matching
      // caller whose compareAndSet succeeds raises the notification.
      if (missingTerraformNotificationShown.compareAndSet(
          expected = false, new = true)
      ) {
        pluginScope.changeAsync {
          newShared<SharedBackendNotificationEntity> {
            initSharedNotification()
            title = "Terraform (CLI) is required for code formatting"
            description = "To reformat the code, please install Terraform, and make it available in \$PATH or specify the path to the binary via `terraform-ls.terraform.path` setting."
            notificationType = BackendNotificationType.WARNING
          }
        }
      }
    }
  }
}
