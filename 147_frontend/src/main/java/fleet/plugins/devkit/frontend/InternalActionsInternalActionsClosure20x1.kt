/*
 * A shared counter and a callback reference drive a queue that keeps growing. Each run adds one to
 * the counter and, while the count is below 2050, posts f twice, so queued work roughly doubles
 * with each generation.
 */
package fleet.plugins.devkit.frontend

import java.util.concurrent.atomic.AtomicReference
import elnovia.windowManagement.api.WindowManager
import elnovia.windowManagement.extensions.invokeLater

// Re-schedules itself twice per run until the counter reaches the limit
internal class InternalActionsInternalActionsClosure20x1(
  private val countInQueue: AtomicReference<Int?>,
  private val windowManager: WindowManager,
  private val f: AtomicReference<(() -> Unit)?>,
) : () -> Unit {

  override fun invoke() {
    // Both references must be set before the first run: a null counter fails here, and a null f
    // fails below.
    countInQueue.set(countInQueue.get()!! + 1)

    if (countInQueue.get()!! < 2050) {
      windowManager.invokeLater(f.get() ?: throw UninitializedPropertyAccessException("lateinit property f has not been initialized"))
      windowManager.invokeLater(f.get() ?: throw UninitializedPropertyAccessException("lateinit property f has not been initialized"))
    }
  }
}
