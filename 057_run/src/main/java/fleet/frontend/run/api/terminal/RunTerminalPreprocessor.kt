/*
 * Contract for an entity that rewrites a run task before it runs in a terminal, with an optional
 * order.
 */
package fleet.frontend.run.api.terminal

import com.jetbrains.rhizomedb.LegacyEntity
import fleet.protocol.run.RunTask
import fleet.util.logging.KLogger

interface RunTerminalPreprocessor : LegacyEntity {
  var order: Int?

  suspend fun preprocess(runTask: RunTask): RunTask

  companion object {
    /**
     * Created on first access by the given initializer.
     */
    val logger: KLogger by lazy(RunTerminalPreprocessorCompanionLoggerClosure2)
  }
}
