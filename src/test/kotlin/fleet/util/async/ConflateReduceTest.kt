package fleet.util.async

import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.yield

class ConflateReduceTest {
  // The view of a window takes the kernel's log through conflateReduce: while it was busy, the changes that came were
  // kept in up to 64 chunks of their own (the channel flow's buffer) and taken one by one, each holding the states of
  // its changes, so that typing faster than the view drew ran the heap out.
  @Test
  fun `elements that come while the collector is busy are folded into one`() = runBlocking {
    val source = Channel<Int>(Channel.UNLIMITED)
    val busy = CompletableDeferred<Unit>()
    val taken = ArrayList<Int>()
    val collector = launch {
      source.consumeAsFlow().conflateReduce { a, b -> a + b }.collect {
        taken += it
        if (taken.size == 1) busy.await()
      }
    }
    source.send(1)
    while (taken.isEmpty()) yield()
    repeat(100) { source.send(1); yield() }
    busy.complete(Unit)
    source.close()
    collector.join()
    assertEquals(101, taken.sum())
    assertTrue(taken.size <= 3, "taken as ${taken.size} elements: $taken")
  }
}
