/*
 * Runs one native profiling session per instance, with state moving from Unused to Started to
 * Stopped. Start creates a fresh command builder and runs its start command on the IO dispatcher.
 * Stop runs the stop-and-dump commands built from that builder. The mutex keeps start and stop
 * from interleaving. Because start needs Unused, a handler can't be restarted, and a stop issued
 * before any start still marks it Stopped, so a later start does nothing.
 */
package fleet.profiling.core.idea

import fleet.api.Arch
import fleet.api.Os
import fleet.util.AtomicRef
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import java.nio.file.Path
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import one.profiler.AsyncProfiler

class AsyncProfilerHandler(
  private val snapshotPath: Path,
  private val os: Os,
  private val arch: Arch,
) {
  private val log: KLogger = KLoggers.logger(AbstractLazyCachingExtractor::class)
  
  private enum class State {
    Unused,
    Started,
    Stopped
  }

  private var asyncProfilerCommandBuilder: AsyncProfilerCommandBuilder? = null
  private val state = AtomicRef(State.Unused)
  private val mutex = Mutex()
  
  suspend fun startProfilingAsync(options: List<String>) {
    mutex.withLock {
      // Only the first start changes anything; a repeated start, or one after stop, leaves state
      // and builder untouched.
      val success = state.compareAndSet(State.Unused, State.Started)
      if (success) {
        asyncProfilerCommandBuilder = AsyncProfilerCommandBuilder(snapshotPath.toString())
        val startCommand = asyncProfilerCommandBuilder!!.buildStartCommand(options.toList())
        withContext(Dispatchers.IO) {
          AsyncProfiler.getInstance(AsyncProfilerExtractor.getLibraryPath(os, arch)).execute(startCommand)
        }
      }
    }
  }
  
  suspend fun stopProfilingAsync(options: List<String>): Path? {
    // Only a stop that finds the state Started uses the builder; a later stop sees Stopped and
    // returns null, since the first stop already cleared the builder.
    mutex.withLock {
      val oldState = state.getAndSet(State.Stopped)
      if (oldState != State.Started)
        return null

      return asyncProfilerCommandBuilder!!
        .let { builder -> builder.buildStopAndDumpCommands(options) }
        .also { asyncProfilerCommandBuilder = null }
        .let { stopAndDumpCommands ->
          withContext(Dispatchers.IO){
            val asyncProfiler = AsyncProfiler.getInstance(AsyncProfilerExtractor.getLibraryPath(os, arch))
            // The block yields Unit when every command finishes, so the error is logged only when
            // the 60-second limit expires; the snapshot path is returned in both cases.
            withTimeoutOrNull(60.seconds) {
              stopAndDumpCommands.forEach {
                asyncProfiler.execute(it)
              }
            } ?: log.error("Can't collect profiler snapshot in 1 minute.")
          }
          snapshotPath
        }
    }
  }
}
