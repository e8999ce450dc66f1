package fleet.kernel

import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue

class SubscriptionEventTest {
  @Test
  fun `the log starts with First and then gives each change as Next`(): Unit = runBlocking {
    val transactor = Transactor()
    val events = async(start = CoroutineStart.UNDISPATCHED) { transactor.log.take(2).toList() }
    transactor.changeBlocking { }
    val (first, next) = withTimeout(5000) { events.await() }
    assertTrue(first is SubscriptionEvent.First)
    assertTrue(next is SubscriptionEvent.Next)
    assertEquals(next.change.dbAfter, next.db)
  }
}
