package fleet.frontend.run.api.terminal

import fleet.protocol.run.RunTask
import fleet.util.logging.KLoggers

interface RunTerminalPreprocessor {
  /*
   * Preprocess the terminal running tasks to, for example,
   * add environment variables.
   */
  suspend fun preprocess(runTask: RunTask): RunTask?

  companion object {
    // Created lazily on first use and shared by all preprocessors.
    val logger by lazy {
      KLoggers.logger(RunTerminalPreprocessor::class)
    }
  }
}
