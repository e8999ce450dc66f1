package fleet.util

import fleet.util.logging.KLoggers
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/** Starts a process from [builder] once; [onAbnormalExit] hears of an exit code other than 0. */
class ProcessHolder(private val builder: ProcessBuilder, private val onAbnormalExit: (Int) -> Unit = {}) {
  val proc: CompletableDeferred<Process> = CompletableDeferred()
  val exitCode: CompletableDeferred<Int> = CompletableDeferred()

  @OptIn(kotlinx.coroutines.DelicateCoroutinesApi::class)
  fun start(name: String): Process {
    val process = try {
      builder.start()
    }
    catch (e: Throwable) {
      proc.completeExceptionally(e)
      exitCode.completeExceptionally(e)
      throw e
    }
    logger.debug { "started $name: ${builder.command()}" }
    proc.complete(process)
    GlobalScope.launch(Dispatchers.IO) {
      val code = process.waitFor()
      if (code != 0) onAbnormalExit(code)
      exitCode.complete(code)
    }
    return process
  }

  private companion object {
    val logger = KLoggers.logger(ProcessHolder::class)
  }
}
