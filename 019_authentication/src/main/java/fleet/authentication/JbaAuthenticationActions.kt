package fleet.authentication

import com.jetbrains.rhizomedb.exists
import fleet.common.oauth.OAuthResult
import fleet.common.withProgress
import fleet.frontend.actions.actions
import fleet.frontend.actions.allowSupervisor
import fleet.frontend.notifications.NotificationIcon
import fleet.frontend.notifications.errorsCategory
import fleet.frontend.notifications.showNotification
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import fleet.util.logging.KLoggers
import kotlinx.coroutines.launch
import elnovia.model.CommonDataKeys
import elnovia.ui.core.window
import elnovia.windowManagement.api.WindowManager
import kotlin.coroutines.cancellation.CancellationException

private val logger by lazy { KLoggers.logger(JbaLogIn::class) }

/**
 * The account actions that the AI screens and the profile popup perform by [AuthenticationActionId]: Log In runs
 * the account sign-in in [pluginScope].
 */
fun ContributionScope.jbaAuthenticationActions(pluginScope: PluginScope) {
  actions {
    action(AuthenticationActionId.JBALogIn, "Log In to JetBrains Account…") {
      allowSupervisor()
      val windowManager = required(CommonDataKeys.windowManagerActionDataKey)
      callback {
        val windowId = __internalActionContext.window.windowId
        pluginScope.launch { JbaLogIn.run(windowManager.value, windowId) }
      }
    }
  }
}

internal object JbaLogIn {
  /**
   * Signs in while the status shows the log-in in progress (its progress is what Cancel ends), and tells the user
   * why when the sign-in fails.
   */
  suspend fun run(windowManager: WindowManager, windowId: Long) {
    val failure = try {
      withProgress("Logging in to JetBrains Account…") { progress ->
        val status = change {
          JbaAuthenticationStatusEntity.single().also { it.logInProgress = progress }
        }
        try {
          when (val result = logInJbaAndInitUser(windowManager, windowId)) {
            is OAuthResult.Success -> null
            is OAuthResult.Error -> result.error.description
          }
        }
        finally {
          change {
            if (status.exists() && status.logInProgress == progress) status.logInProgress = null
          }
        }
      }
    }
    catch (e: CancellationException) {
      throw e
    }
    catch (e: Throwable) {
      logger.warn(e) { "JetBrains Account log-in failed" }
      e.message ?: e.toString()
    }
    if (failure != null) {
      change {
        showNotification(errorsCategory, "Failed to log in to JetBrains Account", NotificationIcon.error, failure)
      }
    }
  }
}
