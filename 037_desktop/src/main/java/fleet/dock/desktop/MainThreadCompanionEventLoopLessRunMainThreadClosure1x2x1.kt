/*
 * Implements the continuation used by MainThread.EventLoopLess. proceed ignores the window manager
 * and handler and runs body in a child scope, and exitGracefully does nothing.
 */
package fleet.dock.desktop

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import elnovia.windowManagement.api.Event
import elnovia.windowManagement.api.EventHandlerResult
import elnovia.windowManagement.api.WindowManager

// Runs the body directly, without any event loop
internal class MainThreadCompanionEventLoopLessRunMainThreadClosure1x2x1(): MainThread.MainThreadContinuation {
  override suspend fun proceed(
    windowManager: WindowManager?,
    eventHandler: ((Event<*>) -> EventHandlerResult)?,
    body: suspend CoroutineScope.() -> Unit
  ) {
    // coroutineScope makes proceed wait for every coroutine that body launches.
    coroutineScope {
      body()
    }
  }

  override suspend fun exitGracefully() {}
}
