package elnovia.windowManagement.api

import elnovia.windowManagement.extensions.invokeLater
import elnovia.windowManagement.extensions.isDispatchThread
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Runnable

/** Gives the coroutine dispatcher of the UI thread of the window manager whose event loop runs now. */
object UiDispatcherFactory {
  @Volatile
  private var windowManager: WindowManager? = null

  /** Makes [windowManager] the one whose UI thread [dispatcher] runs on; an event loop sets it when it starts. */
  fun setWindowManager(windowManager: WindowManager) {
    this.windowManager = windowManager
  }

  /** Runs blocks on the UI thread of the window manager set last. */
  val dispatcher: CoroutineDispatcher = object : CoroutineDispatcher() {
    override fun isDispatchNeeded(context: CoroutineContext): Boolean = windowManager?.isDispatchThread() != true

    override fun dispatch(context: CoroutineContext, block: Runnable) {
      val windowManager = checkNotNull(windowManager) { "No window manager has been set" }
      windowManager.invokeLater { block.run() }
    }

    override fun toString(): String = "UiDispatcher"
  }
}
