/*
 * Registers the run survey. It creates a RunSurveyEntity with a zero use count, then reads the
 * survey state saved in global local storage. On the first launch it records the launch time. If
 * the survey was already shown it does nothing. Once more than 12 hours have passed since the
 * first launch, it starts workers. The survey worker waits for a positive total run count, then
 * waits out whatever remains of a 30-minute gap after an NPS notification, then marks the survey
 * as shown in storage.
 */
package fleet.frontend.run.impl.survey

import com.jetbrains.rhizomedb.all
import com.jetbrains.rhizomedb.exists
import fleet.dock.api.LocalStorage
import fleet.dock.api.LocalStorageKey
import fleet.dock.connectors.surveyNotificationShownTimestamp
import fleet.dock.connectors.localStorage.JsonKey
import fleet.dock.connectors.localStorage.getJsonOrNull
import fleet.dock.connectors.localStorage.putJson
import fleet.frontend.code.completion.CompletionSessionEntity
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.worker
import fleet.kernel.rete.asValuesFlow
import fleet.kernel.rete.each
import fleet.kernel.rete.filter
import fleet.kernel.rete.first
import fleet.kernel.rete.map
import fleet.kernel.rete.query
import java.time.Instant
import kotlin.time.Duration.Companion.hours
import kotlin.time.Duration.Companion.minutes
import kotlin.time.Duration.Companion.seconds
import kotlin.time.toKotlinDuration
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.onEach

/**
 * Saved as JSON under this LocalStorageKey; it holds whether the survey was shown and the first
 * launch time in epoch milliseconds.
 */
private val runSurveyData: JsonKey<RunSurveyData> = JsonKey(LocalStorageKey("run-survey-data", "1"), RunSurveyData.serializer())

fun registerRunFunctionalityUsage() {}

fun ContributionScope.registerRunSurvey() {
  new(RunSurveyEntity) {
    it.set(RunSurveyEntity.runUseCount, 0)
  }

  val pluginScope = contributorScope
  // If the contributor's coroutine context has no global local storage, registration stops here,
  // after the entity has already been created.
  val localStorage = pluginScope.coroutineContext[LocalStorage]
                       ?.global ?: return
  val surveyData = localStorage.getJsonOrNull(runSurveyData)
  // No branch matches when the survey is unshown and 12 hours or less have passed, so nothing is
  // scheduled until a later registration.
  when {
    // This is the first registration ever, so storing the launch time here starts the 12-hour
    // clock.
    surveyData == null -> {
      localStorage.putJson(runSurveyData, RunSurveyData(shown = false, firstLaunchTimestamp = Instant.now().toEpochMilli()))
    }
    surveyData.shown -> {
      //no op
    }
    isFirstLaunchedMoreThan12HoursBefore(surveyData) -> {
      worker("register completion invocations") {
        each(CompletionSessionEntity::class)
          .map { session -> session }
          .filter { session -> session.exists() }
          .asValuesFlow()
          .onEach { }
          .debounce(15.seconds)
          .collect { }
      }
      worker("run survey") {
        // Sums runUseCount over every RunSurveyEntity and suspends until that sum is above zero.
        query { RunSurveyEntity.all().sumOf { survey -> survey[RunSurveyEntity.runUseCount] } }
          .first { useCount -> useCount > 0 }

        //wait for nps to be hidden
        val timestamp = coroutineContext[surveyNotificationShownTimestamp]?.value?.get()

        // With no recorded NPS timestamp there is no wait.
        if (timestamp != null) {
          val npsShown = java.time.Instant.ofEpochMilli(timestamp)
          val passed = java.time.Duration.between(npsShown, java.time.Instant.now()).toKotlinDuration()
          // Example: if NPS was shown 10 minutes ago, the wait is 20 minutes; if it was shown 45
          // minutes ago, the result is -15 minutes and there is no delay.
          val waitDuration = 30.minutes - passed
          if (waitDuration.isPositive()) {
            RunSurveyEntity.logger.debug("NPS has been shown recently, going to wait for $waitDuration before showing run survey notification")
            delay(waitDuration)
          }
        }

        //state should not be shown yet, but check for safety
        //because there is an await above and state could differ
        if (localStorage.getJsonOrNull(runSurveyData)?.shown != true) {
          // set flag that survey is shown
          pluginScope.changeAsync {
            // Reuses the first launch timestamp read at registration, so only the shown flag
            // changes.
            localStorage.putJson(runSurveyData, RunSurveyData(shown = true, firstLaunchTimestamp = surveyData.firstLaunchTimestamp))
          }
        }
      }
    }
  }
}

private fun isFirstLaunchedMoreThan12HoursBefore(surveyData: RunSurveyData): Boolean {
  val firstLaunchTimestamp = Instant.ofEpochMilli(surveyData.firstLaunchTimestamp)
  val passed = java.time.Duration.between(firstLaunchTimestamp, Instant.now()).toKotlinDuration()
  // The comparison is strictly greater, so exactly 12 hours since the first launch returns false.
  return passed > 12.hours
}
