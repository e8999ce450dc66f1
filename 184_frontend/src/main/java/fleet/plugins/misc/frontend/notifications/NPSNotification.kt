/*
 * Schedules and shows a feedback survey dialog. A worker reads the next allowed attempt time from
 * global local storage. On the first run it stores a future time instead of showing anything. On
 * later launches, once that time has passed, the worker waits a configurable delay and for a
 * focused window, then opens the dialog rendered by the registered entity renderer. A registered
 * action opens the same dialog on demand.
 */
package fleet.plugins.misc.frontend.notifications

import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.log
import fleet.compose.foundation.layout.DialogFocusPolicy
import fleet.dock.api.LocalStorage
import fleet.dock.api.LocalStorageKey
import fleet.dock.connectors.localStorage.JsonKey
import fleet.dock.connectors.localStorage.getJsonOrNull
import fleet.dock.connectors.localStorage.putJson
import fleet.dock.connectors.surveyNotificationShownTimestamp
import fleet.frontend.actions.actions
import fleet.frontend.entityRenderer
import fleet.frontend.layout.CloseOn
import fleet.frontend.layout.lastFocusedWindow
import fleet.frontend.layout.showDialog
import fleet.frontend.notifications.NotificationIcon
import fleet.frontend.notifications.commonCategory
import fleet.frontend.notifications.showNotification
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.worker
import fleet.kernel.waitFor
import fleet.plugins.misc.frontend.fus.NPSReports
import fleet.plugins.misc.frontend.fus.registerNPSEvents
import fleet.util.enumSetOf
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.delay
import elnovia.model.ActionId
import java.time.Instant
import kotlin.coroutines.coroutineContext

/**
 * Each threshold comes from a system property and falls back to its default when the property is
 * missing or not an integer, so a value of "abc" gives 180.
 */
private fun getSecondsAfterLaunchBeforeShowing(): Int = System.getProperty("fleet.survey.notification.seconds.after.launch.before.showing")
  ?.toIntOrNull()
  ?: 180

private fun getDaysAfterFirstRunBeforeShowing(): Int = System.getProperty("fleet.survey.notification.days.after.install.before.showing")
  ?.toIntOrNull()
  ?: 10

internal fun getDaysAfterDismissBeforeShowing(): Int = System.getProperty("fleet.survey.notification.days.after.dismiss.before.showing")
  ?.toIntOrNull()
  ?: 15

internal fun getDaysAfterSubmitBeforeShowing(): Int = System.getProperty("fleet.survey.notification.days.after.submit.before.showing")
  ?.toIntOrNull()
  ?: 30

/**
 * Holds the epoch-millisecond time after which the survey may be shown again, under a key with
 * version "2".
 */
private val surveyDataStorageKey =
  JsonKey<SurveyScheduled>(
    LocalStorageKey("survey-data", version = "2"),
    SurveyScheduled.serializer()
  )

internal fun ContributionScope.setupNpsNotification() {
  val pluginScope = contributorScope
  entityRenderer<NPSSurveyPopupEntity> { entity, _ ->
    renderNpsNotification(entity)
  }

  registerNPSEvents()

  actions {
    action(ActionId("show-survey-notification"), "Show Survey Notification") {
      showSurveyNotificationAction(pluginScope)
    }
  }

  worker("show survey notification if needed") {
    // Without global storage the worker ends, so nothing is scheduled or shown.
    val storage = coroutineContext[LocalStorage]?.global ?: return@worker

    // First run schedules the survey in the future instead of showing it right away
    val timestamp = storage.getJsonOrNull(surveyDataStorageKey)?.timestamp?.let { timestamp ->
      Instant.ofEpochMilli(timestamp)
    } ?: calcAndStoreFutureAttempt(getDaysAfterFirstRunBeforeShowing().toDuration(DurationUnit.DAYS))

    val curTime = Instant.now()
    // The current time must be strictly after the stored time. On a first run with the default of
    // 10 days, the stored time is ahead, so the worker returns here.
    if (!curTime.isAfter(timestamp)) return@worker

    val wait = getSecondsAfterLaunchBeforeShowing().toDuration(DurationUnit.SECONDS)

    delay(wait)

    // The dialog's surface is the last focused window, so the worker waits until one exists.
    // Afterwards a compare-and-set on the shared shown timestamp succeeds for only one caller.
    waitFor { lastFocusedWindow() }

    // Only one frontend may show the notification per launch
    coroutineContext[surveyNotificationShownTimestamp]?.value?.let { ts ->
      if (ts.compareAndSet(null, curTime.toEpochMilli())) change { showSurveyNotification(pluginScope) }
    }
  }
}

/**
 * Returns now plus the given duration and persists it. With 10 days, that is now plus 864,000,000
 * ms. If no global storage is present, the time is returned but not saved.
 */
private suspend fun calcAndStoreFutureAttempt(waitFor: Duration): Instant {
  val now = Instant.now()
  return now.plusMillis(waitFor.inWholeMilliseconds).also {
    coroutineContext[LocalStorage]?.global?.let { st -> st.putJson(surveyDataStorageKey, SurveyScheduled(it.toEpochMilli())) }
  }
}

/**
 * Logs the shown event before creating the popup entity, inside the same change.
 */
internal fun ChangeScope.showSurveyNotification(pluginScope: PluginScope) {
  log(NPSReports.notificationShownEvent)
  showDialog(
    surface = lastFocusedWindow(),
    entity =
      new(NPSSurveyPopupEntity::class) {
        // The popup does not take focus and closes only on cancel.
        focusPolicy = DialogFocusPolicy.NON_FOCUSABLE
        closeOn = enumSetOf(CloseOn.CANCEL)
        callback = pluginScope.surveyPopupCallback()
      }
  )
}

internal fun ChangeScope.issueThankYouNotification() {
  showNotification(
    category = commonCategory,
    title = "Thank you for your feedback",
    icon = NotificationIcon.success,
    message = "You help make Fleet better!",
  )
}
