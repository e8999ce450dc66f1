package elnovia

import androidx.compose.runtime.AbstractApplier
import androidx.compose.runtime.BroadcastFrameClock
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composition
import androidx.compose.runtime.Recomposer
import androidx.compose.runtime.snapshots.Snapshot
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.yield

private object UnitApplier : AbstractApplier<Unit>(Unit) {
  override fun insertTopDown(index: Int, instance: Unit) {}
  override fun insertBottomUp(index: Int, instance: Unit) {}
  override fun remove(index: Int, count: Int) {}
  override fun move(from: Int, to: Int, count: Int) {}
  override fun onClear() {}
}

/** Composes content, then runs each step followed by frames until the composition settles. */
fun composeAndRun(content: @Composable () -> Unit, vararg steps: () -> Unit) {
  val clock = BroadcastFrameClock()
  runBlocking(clock) {
    val recomposer = Recomposer(coroutineContext)
    val job = launch { recomposer.runRecomposeAndApplyChanges() }
    val composition = Composition(UnitApplier, recomposer)
    composition.setContent(content)
    for (step in steps) {
      step()
      Snapshot.sendApplyNotifications()
      repeat(20) {
        yield()
        clock.sendFrame(System.nanoTime())
      }
    }
    composition.dispose()
    recomposer.cancel()
    job.join()
  }
}
