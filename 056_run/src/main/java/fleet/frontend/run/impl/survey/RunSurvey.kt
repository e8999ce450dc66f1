/*
 * Schedules a one-time survey notification about run functionality, based on a record kept in
 * global local storage. The first registration only stores a first-launch timestamp. Later
 * registrations continue only if the survey has not been shown and more than 12 hours have passed
 * since then. Two workers then run: one turns completions in run configuration documents into
 * debounced calls to registerRunFunctionalityUsage, and the other waits for a use count of 5,
 * keeps clear of a recent NPS notification and then schedules the survey change.
 */
package fleet.frontend.run.impl.survey

import com.jetbrains.rhizomedb.getRequired
import fleet.dock.api.LocalStorage
import fleet.dock.api.LocalStorageKey
import fleet.dock.connectors.localStorage.JsonKey
import fleet.dock.connectors.localStorage.getJsonOrNull
import fleet.dock.connectors.localStorage.putJson
import fleet.dock.connectors.surveyNotificationShownTimestamp
import fleet.common.document.getLocationFileAddress
import fleet.frontend.code.completion.CompletionSessionEntity
import fleet.frontend.run.impl.isRunConfig
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.worker
import fleet.kernel.rete.asValuesFlow
import fleet.kernel.rete.each
import fleet.kernel.rete.filter
import fleet.kernel.rete.first
import fleet.kernel.rete.map
import fleet.kernel.rete.query
import java.time.Duration
import java.time.Instant
import kotlin.time.Duration.Companion.hours
import kotlin.time.Duration.Companion.minutes
import kotlin.time.Duration.Companion.seconds
import kotlin.time.toKotlinDuration
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.onEach

internal val runSurveyData = JsonKey(LocalStorageKey("run-survey-data", "1"), RunSurveyData.serializer())

internal fun registerRunFunctionalityUsage() {
}

fun ContributionScope.registerRunSurvey() {
  // The entity is created before any early return, so the single() lookup in the survey worker can
  // find it, starting from a count of 0.
  new(RunSurveyEntity) {
    it[RunSurveyEntity.runUseCount] = 0
  }

  val pluginScope = contributorScope

  // Without a global local storage the function stops here, leaving the entity in place but
  // starting no worker.
  val localStorage = pluginScope.coroutineContext[LocalStorage]?.global ?: return
  val surveyData = localStorage.getJsonOrNull(runSurveyData)
  if (surveyData == null) {
    // On the first registration the 12-hour clock starts now, and no worker starts until a later
    // registration reads this record.
    localStorage.putJson(runSurveyData, RunSurveyData(shown = false, Instant.now().toEpochMilli()))
    return
  }
  else {
    if (surveyData.shown) return
    // With a first launch at 08:00 and a registration at 21:00, 13 hours have passed and the code
    // goes on; exactly 12 hours stops here because the test is strict.
    if (isFirstLaunchedMoreThan12HoursBefore(surveyData) == false) return
  }

  worker("register completion invocations") {
    // Completions less than 15 seconds apart produce a single call, made 15 seconds after the last
    // one.
    CompletionSessionEntity.each()
      .map { it.document }
      .filter { document -> document.getLocationFileAddress()?.isRunConfig() == true }
      .asValuesFlow()
      .onEach { RunSurveyEntity.logger.debug("Completion in run configuration happened, debouncing for 15 seconds") }
      .debounce(15.seconds)
      .collect {
        registerRunFunctionalityUsage()
      }
  }

  worker("run survey") {
    query { RunSurveyEntity.single().getRequired(RunSurveyEntity.runUseCount) }.first { it >= 5 }

    val npsShownTime = coroutineContext[surveyNotificationShownTimestamp]
      ?.value
      ?.get()
      ?.let { Instant.ofEpochMilli(it) }

    if (npsShownTime != null) {
      // If NPS was shown 10 minutes ago, this waits 20 minutes; if it was shown 40 minutes ago,
      // the result is minus 10 minutes and there is no delay.
      val timeToWait = 30.minutes - Duration.between(npsShownTime, Instant.now()).toKotlinDuration()
      if (timeToWait.isPositive()) {
        RunSurveyEntity.logger.debug("NPS has been shown recently, going to wait for $timeToWait before showing run survey notification")
        delay(timeToWait)
      }
    }

    // Storage is read again because surveyData was captured before the waits and may hold a stale
    // shown flag.
    val shownInTheMeantime = localStorage.getJsonOrNull(runSurveyData)?.shown == true
    if (!shownInTheMeantime) {
      pluginScope.changeAsync(RunSurveyRegisterRunSurveyClosure2x2x5(pluginScope, localStorage, surveyData))
    }
  }
}

private fun isFirstLaunchedMoreThan12HoursBefore(surveyData: RunSurveyData): Boolean =
  Duration.between(Instant.ofEpochMilli(surveyData.firstLaunchTimestamp), Instant.now()).toKotlinDuration() > 12.hours
