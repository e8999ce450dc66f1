package elnovia.impl

import androidx.compose.runtime.snapshots.Snapshot
import elnovia.readNonReactive
import java.util.concurrent.CountDownLatch
import kotlin.concurrent.thread
import kotlin.test.Test
import kotlin.test.assertEquals

class UpdateQueueTest {
  // A thread's update ran on the thread that was running the queue's updates then, inside that thread's snapshot (a
  // composition's, whose apply then failed: "Unsupported concurrent change during composition").
  @Test
  fun `an update made while another thread runs the queue is written by its own thread`() {
    val queue = UpdateQueue()
    val cell = SnapshotStateCell.initialized(0, queue)
    val running = CountDownLatch(1)
    val release = CountDownLatch(1)
    val composing = thread {
      val snapshot = Snapshot.takeMutableSnapshot()
      try { snapshot.enter { queue.enqueue { running.countDown(); release.await() } } } finally { snapshot.dispose() }
    }
    running.await()
    cell.update { 1 }
    val written = cell.readNonReactive()
    release.countDown()
    composing.join()
    assertEquals(1, written)
  }
}
