/*
 * Defers running one preprocessor on a captured task until this suspend function is invoked; the
 * coroutine scope argument is ignored and the preprocessed task is returned.
 */
package fleet.frontend.run.impl.terminal

import fleet.frontend.run.api.terminal.RunTerminalPreprocessor
import fleet.protocol.run.RunTask
import kotlinx.coroutines.CoroutineScope

internal class TerminalTabEntityRunPreprocessorsNextClosure4x1x1(private val preprocessor: RunTerminalPreprocessor, private val config: RunTask) : suspend (CoroutineScope) -> RunTask {
    override suspend fun invoke(scope: CoroutineScope): RunTask {
        return preprocessor.preprocess(config)
    }
}
