package fleet.plugins.devkit.frontend

import fleet.util.logging.KLoggers
import kotlin.random.Random
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.Channel

private object DispatchersIOLoadEmulator {
  private val logger by lazy { KLoggers.logger(DispatchersIOLoadEmulator::class) }

  /** keeps up to [parallelTasks] blocking sleeps running on Dispatchers.IO for [duration] */
  fun CoroutineScope.start(
    duration: Duration = 15.seconds,
    parallelTasks: Int = 62,
    maxTaskDuration: Duration = 2.seconds,
  ) {
    launch {
      logger.info { "Before start" }

      val loadJob = launch {

        // Channel capacity equals parallelTasks, so the initial sends below never suspend and act
        // as permits.
        val ch = Channel<Unit>(parallelTasks)
        repeat(parallelTasks) { ch.send(Unit) }

        while (true) {
          // Each received permit starts one task, which returns it when done, capping concurrent
          // sleeps at parallelTasks.
          ch.receive()
          launch(Dispatchers.IO) {
            // Thread.sleep, not delay, so each task actually holds an IO thread.
            Thread.sleep(Random.nextLong(maxTaskDuration.inWholeMilliseconds))
            ch.send(Unit)
          }
        }
      }

      delay(duration)
      // Cancelling loadJob stops new launches and cancels its child tasks, though running sleeps
      // still finish first.
      loadJob.cancelAndJoin()

      logger.info { "After end" }
    }
  }
}
