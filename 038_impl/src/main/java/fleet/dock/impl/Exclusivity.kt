package fleet.dock.impl

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import kotlinx.serialization.Serializable
import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import kotlin.time.Duration

/** How the start of a dock that found another one running ended. */
enum class ExclusivityResult {
  /** This dock holds the lock and serves the HTTP API. */
  SUCCESS,
  /** Another dock holds it and has taken this start's request. */
  REQUEST_SENT,
  /** The lock could neither be taken nor the request handed over. */
  FAILED,
}

/** How often, and how far apart, taking the exclusivity lock is tried again. */
sealed class RetryPolicy {
  data object NoDelay : RetryPolicy()
  data class WithDelay(val attempts: Int, val delay: Duration) : RetryPolicy()
}

/** The answer of a running dock that cannot take a forwarded URL: whether it agrees to quit for the new one. */
@Serializable
data class HandleUrlNotImplementedResponse(val consentToShutdown: Boolean)

internal object Exclusivity {
  val log: KLogger = KLoggers.logger(Exclusivity::class)
}

/** This text encoded for a URL query (spaces as `+`). */
internal fun String.urlEncode(): String = URLEncoder.encode(this, StandardCharsets.UTF_8)
