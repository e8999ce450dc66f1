/*
 * Provides two ways to run the desktop main thread. EventLoopLess runs the caller's block in the
 * given context and supplies no window manager. EventLoop runs the block inside an event loop and
 * picks a window manager from a system property. Callers receive a MainThreadContinuation from
 * runMainThread and then call proceed. In the event-loop variant, proceed hands control to the
 * loop and requires both a window manager and a handler.
 */
package fleet.dock.desktop

import fleet.reporting.fus.api.FusApi
import fleet.tracing.span
import fleet.util.async.Resource
import fleet.util.async.resource
import fleet.util.async.resourceOf
import java.nio.file.Path
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runInterruptible
import kotlinx.coroutines.withContext
import elnovia.windowManagement.api.Event
import elnovia.windowManagement.api.EventHandlerResult
import elnovia.windowManagement.api.WindowManager
import elnovia.windowManagement.extensions.eventLoop
import elnovia.windowManagement.impl.FakeWindowManager
import elnovia.windowManagement.impl.skiko.AwtSkikoWindowManager

internal interface MainThread {
  interface MainThreadContinuation {
    suspend fun proceed(windowManager: WindowManager?, eventHandler: ((Event<*>) -> EventHandlerResult)?, body: suspend CoroutineScope.() -> Unit)
    suspend fun exitGracefully()
  }

  suspend fun <T> runMainThread(context: CoroutineContext, f: suspend CoroutineScope.(MainThreadContinuation) -> T): T
  suspend fun windowManager(fusApi: FusApi, skikoLibraryDirectory: Path): Resource<WindowManager?>
  companion object {
    val EventLoopLess: MainThread = object : MainThread {
      override suspend fun <T> runMainThread(context: CoroutineContext, f: suspend CoroutineScope.(MainThreadContinuation) -> T): T {
        return withContext(context) {
          // The continuation passed here ignores the window manager and handler, so proceed only
          // runs the body.
          f(MainThreadCompanionEventLoopLessRunMainThreadClosure1x2x1())
        }
      }

      override suspend fun windowManager(fusApi: FusApi, skikoLibraryDirectory: Path): Resource<WindowManager?> {
        // Yields null, so no window manager is created; this matches the event-loop-less
        // continuation, which never uses one.
        return resourceOf(null)
      }
    }
    val EventLoop: MainThread = object : MainThread {
      override suspend fun <T> runMainThread(context: CoroutineContext, f: suspend CoroutineScope.(MainThreadContinuation) -> T): T {
        return eventLoop(context) { eventLoopContinuation ->
          f(object : MainThreadContinuation {
            override suspend fun proceed(windowManager: WindowManager?, eventHandler: ((Event<*>) -> EventHandlerResult)?, body: suspend CoroutineScope.() -> Unit) {
              // requireNotNull throws IllegalArgumentException on a null argument, for example the
              // null that EventLoopLess.windowManager produces.
              eventLoopContinuation.runEventLoop(windowManager = requireNotNull(windowManager), requireNotNull(eventHandler), body)
            }

            override suspend fun exitGracefully() {
              eventLoopContinuation.exitGracefully()
            }

          })
        }
      }

      // The chosen manager is passed to termination, which releases it; here the return type
      // narrows the interface's nullable WindowManager to non-null.
      override suspend fun windowManager(fusApi: FusApi, skikoLibraryDirectory: Path): Resource<WindowManager> = resource { termination ->
        // The render mode is chosen by a system property
        val renderMode = System.getProperty("elnovia.render.mode")
        // Any value other than "skiko" or "headless", including an unset property (null), reaches
        // error and throws IllegalStateException.
        when (renderMode) {
          "skiko" -> {
            val wm = AwtSkikoWindowManager
            span("windowManager.init") {
              wm.init(skikoLibraryDirectory.toString(), fusApi, "jetbrains-fleet")
            }
            // Warmup runs on the IO dispatcher in the resource's scope, so termination is reached
            // without waiting for it; runInterruptible lets cancellation interrupt the blocking
            // call.
            launch(Dispatchers.IO) {
              runInterruptible {
                span("windowManager.warmup") {
                  wm.warmup()
                }
              }
            }

            termination(wm)
          }
          "headless" -> {
            // The headless manager is initialised with only the directory path, without the FusApi
            // or the name used for skiko.
            FakeWindowManager.init(skikoLibraryDirectory.toString())
            termination(FakeWindowManager)
          }
          else -> {
            error("Unsupported elnovia.render.mode: \"$renderMode")
          }
        }
      }

    }
  }
}
