/*
 * Displays a feedback survey notification when run with a ChangeScope. The primary button passes
 * the plugin scope, local storage and survey data to a separate closure, while the dismiss link
 * schedules an async change with the notification and writes the survey data, copied with true, to
 * local storage under runSurveyData.
 */
package fleet.frontend.run.impl.survey

import com.jetbrains.rhizomedb.ChangeScope
import fleet.dock.api.LocalStorage
import fleet.dock.connectors.localStorage.putJson
import fleet.frontend.notifications.NotificationButtonPrimary
import fleet.frontend.notifications.NotificationIcon
import fleet.frontend.notifications.NotificationLinkDefault
import fleet.frontend.notifications.commonCategory
import fleet.frontend.notifications.showNotification
import fleet.kernel.plugins.PluginScope

/**
 * The three constructor values are kept for the button and link handlers, which run after invoke
 * has returned.
 */
internal class RunSurveyRegisterRunSurveyClosure2x2x5(
  private val pluginScope: PluginScope,
  private val localStorage: LocalStorage,
  private val surveyData: RunSurveyData
) : (ChangeScope) -> Unit {
  override fun invoke(changeScope: ChangeScope) {
    // Each call shows a new notification.
    changeScope.showNotification(
      commonCategory,
      "Share feedback on running the code",
      NotificationIcon.success,
      "Please help us improve the run experience by answering a few questions.",
      true,
      NotificationButtonPrimary(
        "Take Survey",
        RunSurveyRegisterRunSurveyClosure2x2x5x1(pluginScope, localStorage, surveyData)
      ),
      listOf(
        NotificationLinkDefault(
          "No, thanks",
          { notification ->
            pluginScope.changeAsync(RunSurveyRegisterRunSurveyClosure2x2x5x2x1(notification))
            // Persist the survey state so the notification is not offered again
            localStorage.putJson(runSurveyData, surveyData.copy(true))
          }
        )
      )
    )
  }
}
