/*
 * Handles a click on the survey notification. It opens the survey page through the window manager,
 * deletes the notification in an asynchronous change, and saves the captured survey data with
 * shown set to true, so later registerRunSurvey calls return early.
 */
package fleet.frontend.run.impl.survey

import fleet.dock.api.LocalStorage
import fleet.dock.connectors.localStorage.putJson
import fleet.frontend.notifications.NotificationEntity
import fleet.kernel.plugins.PluginScope
import elnovia.ui.events.HandlerScope
import elnovia.windowManagement.extensions.openUrl
import elnovia.windowManagement.extensions.windowManager

internal class RunSurveyRegisterRunSurveyClosure2x2x5x1(private val pluginScope: PluginScope,
                                                      private val localStorage: LocalStorage,
                                                      private val surveyData: RunSurveyData) : (HandlerScope, NotificationEntity) -> Unit {
  override fun invoke(handlerScope: HandlerScope, notification: NotificationEntity) {
    windowManager().openUrl("https://surveys.example/s3/run-functionality-survey")
    pluginScope.changeAsync { delete(notification) }
    // The copy keeps the original first-launch timestamp.
    localStorage.putJson(runSurveyData, surveyData.copy(shown = true))
  }
}
