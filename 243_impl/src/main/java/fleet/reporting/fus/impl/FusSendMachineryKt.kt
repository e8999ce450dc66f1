/*
 * Runs a FusSendMachineryImpl next to the caller's body inside a supervisor scope. A launched
 * coroutine merges two timer flows: one sends every minute, starting after one minute, and one
 * cleans up every day, starting at once. The body gets that scope and the machinery.
 */
package fleet.reporting.fus.impl

import fleet.dock.connectors.fus.FusSendMachinery
import fleet.util.async.use
import io.ktor.client.HttpClient
import java.nio.file.Path
import java.time.Duration
import java.time.Instant
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.time.delay

private const val MAX_EVENTS_SENT = 500

private const val MAX_SENT_SIZE_BYTES = 1_000_000

suspend fun withFusSendMachinery(httpClient: suspend () -> HttpClient, dir: Path, body: suspend (CoroutineScope, FusSendMachinery) -> Unit) {
  supervisorScope {
    val fusMachinery = FusSendMachineryImpl(httpClient, dir)
    // sends every minute, cleans up old files once a day
    launch {
      merge(
        interval(after = Duration.ofMinutes(1), repeatEvery = Duration.ofMinutes(1)).map { Action.Send },
        interval(repeatEvery = Duration.ofDays(1)).map { Action.Cleanup }
      ).collect {
        when (it) {
          Action.Send -> fusMachinery.send()
          Action.Cleanup -> fusMachinery.cleanUpOldFiles()
        }
      }
    }.use {
      body(this, fusMachinery)
    }
  }
}

/**
 * Never completes. It emits a timestamp, then waits repeatEvery; it waits first only when after is
 * given.
 */
fun interval(after: java.time.Duration? = null, repeatEvery: java.time.Duration): Flow<Instant> = flow {
  after?.let { delay(it) }
  while (true) {
    emit(Instant.now())
    delay(repeatEvery)
  }
}

private enum class Action {
  Send,
  Cleanup
}
