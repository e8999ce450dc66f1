/*
 * Binds a preprocessor entity to one RunTask so that, run inside a coroutine scope, it passes that
 * task to the entity's preprocessor and returns its result, possibly null.
 */
package fleet.frontend.run.impl.terminal

import fleet.frontend.run.api.terminal.RunTerminalPreprocessorEntity
import fleet.protocol.run.RunTask
import kotlinx.coroutines.CoroutineScope

internal class TerminalTabEntityRunPreprocessorsNextClosure4x1x1(
  private val preprocessorEntity: RunTerminalPreprocessorEntity,
  private val config: RunTask,
) : suspend (CoroutineScope) -> RunTask? {
  override suspend fun invoke(scope: CoroutineScope): RunTask? {
    return preprocessorEntity.preprocessor.preprocess(config)
  }
}
