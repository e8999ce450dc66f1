/*
 * Timing rules for fetching and refreshing tokens, plus checks measuring a token's expiresAt
 * against the current clock.
 */
package fleet.ai.frontend.auth.enterprise

import java.time.Instant
import kotlin.math.pow
import kotlin.time.Duration
import kotlin.time.Duration.Companion.nanoseconds
import kotlin.time.Duration.Companion.seconds
import kotlinx.serialization.json.Json

val tokenSupplyTimeout = 30.seconds
/**
 * Grows fivefold per retry: 0 retries gives 1 second, 2 retries give 25 seconds.
 */
fun tokenRefreshRetryOnErrorDelay(retries: Int) : Duration = 5.0.pow(retries).seconds
val tokenRefreshOnExpirationMinimumDelay = 5.seconds
val minimumTokenLifetime = 5.seconds

private const val BEARER_SCHEMA = "Bearer"

internal val json : Json by lazy {
  TbaTokenJson()
}

fun TbaToken.nowValidFor() : Duration {
  val duration = java.time.Duration.between(Instant.now(), this.expiresAt)
  // Adds whole seconds and the nanosecond part, so the result goes negative once expiresAt has
  // passed.
  return duration.seconds.seconds + duration.nano.nanoseconds
}

/**
 * A token with 3 seconds left yields -2 seconds here, so it is not fresh enough.
 */
fun TbaToken.nowValidAndFreshEnoughFor() : Duration = this.nowValidFor() - minimumTokenLifetime

fun TbaToken.isNowValidAndFreshEnough(): Boolean = this.nowValidAndFreshEnoughFor().isPositive()

/**
 * Any result other than Success counts as up to date.
 */
fun TbaTokenResult.isNowUpToDate(): Boolean = (this !is TbaTokenResult.Success || this.token.nowValidFor().isPositive())
