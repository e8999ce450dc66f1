/*
 * Reports whether the caller runs on the event loop's thread; this is false when no loop is
 * running.
 */
package elnovia.windowManagement.impl

internal object FakeWindowManagerCommandExecutorClosure2x1x7 : ((Unit) -> Boolean) {
    override fun invoke(unit: Unit): Boolean {
        return FakeWindowManager.currentDispatchThread.get() == Thread.currentThread()
    }
}
