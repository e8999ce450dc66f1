package fleet.dock.desktop

import kotlinx.coroutines.CoroutineScope

/**
 * Adapts a two-argument suspend function to a one-argument scope block, so each invocation builds
 * a new handle for f.
 */
internal class MainThreadCompanionEventLoopLessRunMainThreadClosure1x2(
    val f: suspend (CoroutineScope, MainThreadCompanionEventLoopLessRunMainThreadClosure1x2x1) -> Any?,
) : suspend (CoroutineScope) -> Any? {
    // Passes the scope on to [f] together with a fresh handle object.
    override suspend fun invoke(scope: CoroutineScope): Any? {
        return f(scope, MainThreadCompanionEventLoopLessRunMainThreadClosure1x2x1())
    }
}
