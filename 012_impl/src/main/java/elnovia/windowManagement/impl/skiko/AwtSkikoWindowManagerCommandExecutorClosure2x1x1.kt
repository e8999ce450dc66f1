/*
 * Registers the AWT/Skiko implementations of the window manager commands into the executor map,
 * mostly as standalone closure objects. The three commands that queue work for the AWT event
 * thread (invokeLater, invokeLaterAssert and dispatchEvent) all receive the same thresholds and
 * the same atomic counters. This means warning throttling is shared between them. invokeLaterImpl
 * is the scheduling path. It counts the task in the window manager's scheduledOnUIThread counter
 * and checks the backlog through logIfEventQueueIsOverflown. It then runs the task on the event
 * thread with timing and error logging, and emits eventsCleared once the backlog drains to zero.
 */
package elnovia.windowManagement.impl.skiko

import java.awt.EventQueue
import java.util.concurrent.atomic.AtomicLong
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.minutes
import kotlin.time.measureTime
import elnovia.windowManagement.api.MutableBoundedOpenPropertyMap
import elnovia.windowManagement.api.WindowManager
import elnovia.windowManagement.extensions.CommandImplementation
import elnovia.windowManagement.extensions.WindowManagerCommands
import elnovia.windowManagement.extensions.eventsCleared
import elnovia.windowManagement.extensions.implement

internal object AwtSkikoWindowManagerCommandExecutorClosure2x1x1 : (MutableBoundedOpenPropertyMap<WindowManager, CommandImplementation<Any, Any>>) -> Unit {
  override fun invoke(executor: MutableBoundedOpenPropertyMap<WindowManager, CommandImplementation<Any, Any>>) {
    executor.implement(WindowManagerCommands.createWindow, AwtSkikoWindowManagerCommandExecutorClosure2x1x1x1)
    executor.implement(WindowManagerCommands.getWindowById, AwtSkikoWindowManagerCommandExecutorClosure2x1x1x2)
    executor.implement(WindowManagerCommands.runEventLoop, AwtSkikoWindowManagerCommandExecutorClosure2x1x1x3)

    // A backlog above 2000 pending tasks triggers a queue warning, and a task running longer than
    // 500 ms triggers a long-task warning.
    val warnWhenQueueSizeMoreThan = 2000
    val warnWhenTaskTimeMoreThan = 500.milliseconds

    // Throttle state allows at most 5 queue warnings per burst. The count resets only once more
    // than 5 minutes have passed since the last written warning. lastTimeLogged starts at
    // registration time, so the first window is measured from here.
    val maxNumberOfLoggedExceptions = 5
    val loggingTimeout = 5.minutes
    val numberOfLoggedExceptions = AtomicLong(0)
    val lastTimeLogged = AtomicLong(System.currentTimeMillis())

    // All three closures get the same AtomicLong instances, so warnings from any of these commands
    // count against one shared limit.
    executor.implement(WindowManagerCommands.invokeLater,
                       AwtSkikoWindowManagerCommandExecutorClosure2x1x1x4(warnWhenQueueSizeMoreThan, lastTimeLogged, loggingTimeout, numberOfLoggedExceptions, maxNumberOfLoggedExceptions, warnWhenTaskTimeMoreThan))
    executor.implement(WindowManagerCommands.invokeLaterAssert,
                       AwtSkikoWindowManagerCommandExecutorClosure2x1x1x5(warnWhenQueueSizeMoreThan, lastTimeLogged, loggingTimeout, numberOfLoggedExceptions, maxNumberOfLoggedExceptions, warnWhenTaskTimeMoreThan))
    executor.implement(WindowManagerCommands.dispatchEvent,
                       AwtSkikoWindowManagerCommandExecutorClosure2x1x1x6(warnWhenQueueSizeMoreThan, lastTimeLogged, loggingTimeout, numberOfLoggedExceptions, maxNumberOfLoggedExceptions, warnWhenTaskTimeMoreThan))

    executor.implement(WindowManagerCommands.isDispatchThread, AwtSkikoWindowManagerCommandExecutorClosure2x1x1x7)
    executor.implement(WindowManagerCommands.isOsThemeSyncSupported, AwtSkikoWindowManagerCommandExecutorClosure2x1x1x8)
    executor.implement(WindowManagerCommands.getSystemTheme, AwtSkikoWindowManagerCommandExecutorClosure2x1x1x9)
    executor.implement(WindowManagerCommands.stopApplication, AwtSkikoWindowManagerCommandExecutorClosure2x1x1x10)
    executor.implement(WindowManagerCommands.beep, AwtSkikoWindowManagerCommandExecutorClosure2x1x1x11)
    executor.implement(WindowManagerCommands.registerMenuHandler, AwtSkikoWindowManagerCommandExecutorClosure2x1x1x12)
    executor.implement(WindowManagerCommands.setAboutHandler, AwtSkikoWindowManagerCommandExecutorClosure2x1x1x13)
    executor.implement(WindowManagerCommands.setPreferencesHandler, AwtSkikoWindowManagerCommandExecutorClosure2x1x1x14)
    executor.implement(WindowManagerCommands.showNotification, AwtSkikoWindowManagerCommandExecutorClosure2x1x1x15)
    executor.implement(WindowManagerCommands.openUrl, AwtSkikoWindowManagerCommandExecutorClosure2x1x1x16)
    executor.implement(WindowManagerCommands.showEmojiPopup, AwtSkikoWindowManagerCommandExecutorClosure2x1x1x17)
    executor.implement(WindowManagerCommands.getCurrentActiveBorderColor, AwtSkikoWindowManagerCommandExecutorClosure2x1x1x18)
    executor.implement(WindowManagerCommands.registerAssetFont, AwtSkikoWindowManagerCommandExecutorClosure2x1x1x19)
    executor.implement(WindowManagerCommands.getSystemSelection, AwtSkikoWindowManagerCommandExecutorClosure2x1x1x20)
    executor.implement(WindowManagerCommands.putQuitHandler, AwtSkikoWindowManagerCommandExecutorClosure2x1x1x21)
    executor.implement(WindowManagerCommands.canQuitSafe, AwtSkikoWindowManagerCommandExecutorClosure2x1x1x22)
    executor.implement(WindowManagerCommands.updateDockMenu, AwtSkikoWindowManagerCommandExecutorClosure2x1x1x23)
  }

  /**
   * Warns only when the backlog is strictly greater than the threshold, so exactly 2000 pending
   * tasks stays silent.
   */
  private fun logIfEventQueueIsOverflown(warnWhenQueueSizeMoreThan: Int, lastTimeLogged: AtomicLong, loggingTimeout: Duration, numberOfLoggedExceptions: AtomicLong, maxNumberOfLoggedExceptions: Int, edtQueueSize: Long) {
    if (edtQueueSize > warnWhenQueueSizeMoreThan) {
      // Allow a new batch of warnings once the logging timeout has passed
      if ((System.currentTimeMillis() - lastTimeLogged.get()).milliseconds > loggingTimeout) {
        numberOfLoggedExceptions.set(0)
      }
      // The count grows even when nothing is logged. For example, a sixth overflow within 5
      // minutes reaches 6, which exceeds 5, so it is skipped and lastTimeLogged stays unchanged.
      val exceptionsLogged = numberOfLoggedExceptions.incrementAndGet()
      if (exceptionsLogged <= maxNumberOfLoggedExceptions) {
        // The first warning carries the event thread's current stack to show what is blocking it.
        // The second uses a fresh Throwable to show the caller that queued the task.
        val throwable = Throwable().apply {
          stackTrace = AwtSkikoWindowManager.eventDispatchThread?.stackTrace
        }
        AwtSkikoWindowManager.logger.warn(throwable, "Edt event queue is too big [$edtQueueSize events are waiting] [$exceptionsLogged exceptions logged]; Edt is locked here ↓")
        AwtSkikoWindowManager.logger.warn(Throwable(), "Event was dispatched from here ↓")
        // Only written warnings refresh the timestamp, so suppressed overflows never extend the
        // 5-minute window.
        lastTimeLogged.set(System.currentTimeMillis())
      }
    }
  }

  internal fun invokeLaterImpl(warnWhenQueueSizeMoreThan: Int, lastTimeLogged: AtomicLong, loggingTimeout: Duration, numberOfLoggedExceptions: AtomicLong, maxNumberOfLoggedExceptions: Int, warnWhenTaskTimeMoreThan: Duration, f: () -> Unit) {
    // The task is counted before it is queued, so the reported size includes it. The counter is
    // the window manager's own, shared with every caller of this method.
    AwtSkikoWindowManager.scheduledOnUIThread.incrementAndGet().also { edtQueueSize ->
      logIfEventQueueIsOverflown(warnWhenQueueSizeMoreThan, lastTimeLogged, loggingTimeout, numberOfLoggedExceptions, maxNumberOfLoggedExceptions, edtQueueSize)
    }

    EventQueue.invokeLater {
      AwtSkikoWindowManager.updateEdt()
      try {
        // Only f itself is timed, so time spent waiting in the queue does not count towards the
        // 500 ms limit.
        measureTime { f() }.let { duration ->
          if (duration > warnWhenTaskTimeMoreThan) {
            AwtSkikoWindowManager.logger.warn { "Long task on EDT [$f] took $duration" }
          }
        }
      }
      catch (t: Throwable) {
        AwtSkikoWindowManager.logger.error(t) { "Invocation of a function that was scheduled on the UI thread failed" }
      }
      finally {
        // The finally block decrements even for failed tasks, keeping the counter balanced with
        // the increment above. For example, with two queued tasks the first finishing gives 1 and
        // the second gives 0, which emits eventsCleared.
        if (AwtSkikoWindowManager.scheduledOnUIThread.decrementAndGet() == 0L) {
          AwtSkikoWindowManager.emitEvent(eventsCleared())
        }
      }
    }
  }
}
