/*
 * Lets the user type a new bundle identifier in a goto panel and applies it to an Xcode project.
 * setBundleIdentifierAction opens the panel in the last focused window with the provider factory's
 * ID and stores the project root and run task in the panel context. The provider checks the text
 * against a character pattern. It then launches a saga that calls the project model service and
 * posts an info or error notification with the outcome.
 */
package fleet.mercury.frontend.util

import androidx.compose.runtime.Composable
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.services.singleService
import fleet.frontend.ui.gotoPanel.GotoProviderWithTextDescription
import fleet.frontend.ui.gotoPanel.GotoProviderWithTextHintDescriptionAndError
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import fleet.mercury.common.entities.MercuryNotificationType
import fleet.mercury.common.entities.createMercuryShortMessageNotificationEntity
import fleet.mercury.protocol.XcodeProjectModelApi
import fleet.protocol.run.RunTask
import elnovia.ElnoviaContext
import elnovia.model.ActionContext
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.layout.lastFocusedWindowOrNull
import fleet.frontend.ui.gotoPanel.performGotoPanelAction
import elnovia.model.UniqueDataKey

internal class XcodeSetBundleIdentifierGotoProvider(
  private val pluginScope: PluginScope,
  private val projectRoot: SharedProjectRootEntity,
  private val task: RunTask
) : GotoProviderWithTextDescription() {

  companion object {
    /**
     * matches() requires the whole query to fit, and + rejects an empty query; "com.example-app"
     * passes, while "com_app" fails on the underscore.
     */
    private val VALID_BUNDLE_IDENTIFIER_REGEX = "[a-zA-Z0-9.\\-]+".toRegex()
    private val BUNDLE_ID_FORMAT_ERROR_EXCEPTION = Exception("Bundle ID must contain only alphanumeric characters (A–Z, a–z, and 0–9), hyphens (-), and periods (.)")
  }

  override fun descriptionText(): String = "A bundle ID uniquely identifies a single app throughout the system"

  override fun confirm(actionContext: ActionContext, query: String): Result<String> {
    if (VALID_BUNDLE_IDENTIFIER_REGEX.matches(query)) {
      // With no project model service for this root, the query is still accepted but nothing is
      // changed or reported.
      val service = singleService(XcodeProjectModelApi, projectRoot) ?: return Result.success(query)
      // The saga runs separately, so confirm returns success before the service reports whether
      // the change worked.
      saga(pluginScope, service.provider, projectRoot) {
        val result = service.api.setBundleIdentifier(projectRoot.id, task, query)
        if (result) {
          createMercuryShortMessageNotificationEntity("Successfully changed Bundle Identifier",
            "Rebuild your project with the updated configuration.", MercuryNotificationType.INFO, projectRoot)
        }
        else {
          createMercuryShortMessageNotificationEntity("Failed changing Bundle Identifier",
            "Subsequent builds may encounter the same errors due to missing provisioning profiles.", MercuryNotificationType.ERROR, projectRoot)
        }
      }
      return Result.success(query)
    } else {
      // Every invalid query, including an empty one, gets the same shared exception instance.
      return Result.failure(BUNDLE_ID_FORMAT_ERROR_EXCEPTION)
    }
  }

  @Composable
  override fun ElnoviaContext.renderHint(description: String?, error: String?) {
    GotoProviderWithTextHintDescriptionAndError(description, error)
  }
}

/**
 * setBundleIdentifierAction stores the project root and run task in the panel's context under
 * these keys.
 */
internal val GoToXcodeSetBundleIdentifierSharedProjectRootKey = UniqueDataKey<SharedProjectRootEntity>("mercury/go-to/xcode-set-bundle-identifier-shared-project-root")
internal val GoToXcodeSetBundleIdentifierRunTaskKey = UniqueDataKey<RunTask>("mercury/go-to/xcode-set-bundle-identifier-run-task")

fun setBundleIdentifierAction(pluginScope: PluginScope, projectRoot: SharedProjectRootEntity, task: RunTask) {
  // Without a focused window no panel opens and the call does nothing.
  val window = lastFocusedWindowOrNull() ?: return
  val actionContext = ActionContext().put(FleetDataKeys.window, window)

  performGotoPanelAction(
    listOf(XcodeSetBundleIdentifierGotoProviderFactory.ID),
    pluginScope,
    actionContext,
  ) { ctx ->
    ctx.put(GoToXcodeSetBundleIdentifierSharedProjectRootKey, projectRoot)
      .put(GoToXcodeSetBundleIdentifierRunTaskKey, task)
  }
}
