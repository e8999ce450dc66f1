/*
 * Schedules and shows a survey popup. A worker reads the next due time from global local storage,
 * or stores a new one a set number of days ahead. Once that time has passed, it waits a number of
 * seconds and for any focused window, then shows the dialog. A compareAndSet on a timestamp held
 * in the coroutine context lets the popup show only when that timestamp is still unset. An
 * internal-mode action shows the popup on demand and sets the same timestamp first. System
 * properties can override every delay.
 */
package fleet.plugins.misc.frontend.notifications

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.byEntityType

import fleet.common.log
import fleet.compose.foundation.layout.DialogFocusPolicy
import fleet.dock.api.LocalStorage
import fleet.dock.api.LocalStorageKey
import fleet.dock.connectors.localStorage.JsonKey
import fleet.dock.connectors.localStorage.getJsonOrNull
import fleet.dock.connectors.localStorage.putJson
import fleet.dock.connectors.surveyNotificationShownTimestamp
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.actions.actions
import fleet.frontend.actions.intentCallback
import fleet.frontend.entityRenderer
import fleet.frontend.layout.CloseOn
import fleet.frontend.layout.WindowEntity
import fleet.frontend.layout.lastFocusedWindowLayout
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
import fleet.util.EnumSet

import java.time.Instant

import kotlin.time.Duration
import kotlin.time.Duration.Companion.days
import kotlin.time.Duration.Companion.seconds

import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay

import elnovia.model.ActionId

/**
 * Global storage entry, stored as JSON, that holds the next scheduled showing time in epoch
 * milliseconds.
 */
private val surveyDataStorageKey: JsonKey<SurveyScheduled> =
  JsonKey(LocalStorageKey("survey-data", "2"), SurveyScheduled.serializer())

/**
 * Returns the system property when it parses as an Int; a missing or non-numeric value falls back
 * to 10 days.
 */
private fun getDaysAfterFirstRunBeforeShowing(): Int {
  val daysOverride = System.getProperty("fleet.survey.notification.days.after.install.before.showing")?.toIntOrNull()
  if (daysOverride != null) {
    return daysOverride
  }
  return 10
}

/**
 * Same override pattern with a default of 15. The property below calls this on each read, so a
 * changed system property takes effect without a restart.
 */
internal fun getDaysAfterDismissBeforeShowing(): Int {
  val daysOverride = System.getProperty("fleet.survey.notification.days.after.dismiss.before.showing")?.toIntOrNull()
  if (daysOverride != null) {
    return daysOverride
  }
  return 15
}

internal fun getDaysAfterSubmitBeforeShowing(): Int {
  val daysOverride = System.getProperty("fleet.survey.notification.days.after.submit.before.showing")?.toIntOrNull()
  if (daysOverride != null) {
    return daysOverride
  }
  return 30
}

/** [getDaysAfterDismissBeforeShowing] as a property. */
@get:JvmName("daysAfterDismissBeforeShowingValue")
internal val daysAfterDismissBeforeShowing: Int get() = getDaysAfterDismissBeforeShowing()

/** [getDaysAfterSubmitBeforeShowing] as a property. */
@get:JvmName("daysAfterSubmitBeforeShowingValue")
internal val daysAfterSubmitBeforeShowing: Int get() = getDaysAfterSubmitBeforeShowing()

/**
 * A default of 180 seconds means the popup appears no sooner than three minutes into a session in
 * which it is due.
 */
private fun getSecondsAfterLaunchBeforeShowing(): Int {
  val secondsOverride = System.getProperty("fleet.survey.notification.seconds.after.launch.before.showing")?.toIntOrNull()
  if (secondsOverride != null) {
    return secondsOverride
  }
  return 180
}

fun ContributionScope.setupNpsNotification() {
  entityRenderer(NPSSurveyPopupEntity::class) { entity, _ ->
      renderNpsNotification(entity)
  }
  registerNPSEvents()

  // The action callback and the dialog callback both use this plugin scope.
  val pluginScope = contributorScope
  actions {
    action(ActionId("show-survey-notification"),
           "Show Survey Notification") {
      required(FleetDataKeys.internalMode)
      intentCallback(pluginScope) {
        // The timestamp is set only if it is still null, so a later compareAndSet on the same
        // value fails and the worker does not show the popup again.
        pluginScope.coroutineContext.get(surveyNotificationShownTimestamp)?.value?.compareAndSet(null, Instant.now().toEpochMilli())
        showSurveyNotification(pluginScope)
      }
    }
  }

  worker("show survey notification if needed") {
    // Without global storage the worker ends, and nothing is scheduled or shown.
    val storage = coroutineContext[LocalStorage]?.global ?: return@worker
    // On a first run nothing is stored, so this stores now plus 10 days and returns it. That time
    // is in the future, so this session exits at the next check.
    val scheduledInstant = storage.getJsonOrNull(surveyDataStorageKey)?.let { Instant.ofEpochMilli(it.timestamp) }
                           ?: calcAndStoreFutureAttempt(getDaysAfterFirstRunBeforeShowing().days)
    val now = Instant.now()
    // A due time equal to now still counts as not yet due.
    if (!now.isAfter(scheduledInstant)) return@worker
    delay(getSecondsAfterLaunchBeforeShowing().seconds)
    // Suspends until some window has focus, so lastFocusedWindowLayout has a window to attach the
    // dialog to.
    waitFor {
      byEntityType(WindowEntity::class)
        .any { it.focused }
    }

    // Only the first attempt in this session records the timestamp and shows the survey
    val shown = coroutineContext[surveyNotificationShownTimestamp]?.value?.compareAndSet(null, now.toEpochMilli()) == true
    // Records now, which was taken before the delay, not the moment of showing.
    if (shown) {
      change {
        showSurveyNotification(pluginScope)
      }
    }
  }
}

/**
 * Adds dur truncated to whole milliseconds, so 10 days adds 864,000,000 ms. The result is returned
 * even when no storage exists to persist it.
 */
internal suspend fun calcAndStoreFutureAttempt(dur: Duration): Instant {
  val now = Instant.now()
  val timeOfTheAttemptInstant = now.plusMillis(dur.inWholeMilliseconds)
  currentCoroutineContext()[LocalStorage]?.global?.putJson(surveyDataStorageKey, SurveyScheduled(timeOfTheAttemptInstant.toEpochMilli()))
  return timeOfTheAttemptInstant
}

internal fun ChangeScope.showSurveyNotification(pluginScope: PluginScope) {
  log(NPSReports.notificationShownEvent)
  // The dialog never takes focus and closes only on cancel.
  showDialog(lastFocusedWindowLayout(), new(NPSSurveyPopupEntity::class) {
    focusPolicy = DialogFocusPolicy.NON_FOCUSABLE
    closeOn = EnumSet.of(CloseOn.CANCEL)
    callback = NPSNotificationShowSurveyNotificationClosure1x1(pluginScope)
  })
}

internal fun ChangeScope.issueThankYouNotification() {
  showNotification(commonCategory, title = "Thank you for your feedback",
                   icon = NotificationIcon.success,
                   text = "You help make Fleet better!")
}
