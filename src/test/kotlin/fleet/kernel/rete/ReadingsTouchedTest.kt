package fleet.kernel.rete

import com.jetbrains.rhizomedb.EntityBuilder
import fleet.kernel.CounterEntity
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.change
import java.util.concurrent.atomic.AtomicInteger
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.yield

class ReadingsTouchedTest {
  // Every waiting query ran again on every change, so each change of a typed key or a completion queued them all on the
  // kernel's thread: the auto-popup's completion, on its way there, ended after a Ctrl+Space pressed 50 ms later had
  // started its own, and deleted the session that was to say "No suggestions".
  @Test
  fun `a query runs again only for a change that touches what it read`(): Unit = runBlocking(KernelContextElement(Transactor())) {
    val a = change { new(CounterEntity) { it: EntityBuilder.Target<CounterEntity> -> it[CounterEntity.valueAttr] = 1 } }
    val b = change { new(CounterEntity) { it: EntityBuilder.Target<CounterEntity> -> it[CounterEntity.valueAttr] = 1 } }
    val runs = AtomicInteger()
    val values = Channel<Int>(Channel.UNLIMITED)
    val job = launch { Query { runs.incrementAndGet(); listOf(a.value) }.asValuesFlow().collect { values.send(it) } }
    assertEquals(1, withTimeout(5000) { values.receive() })
    repeat(100) { i ->
      change { b[CounterEntity.valueAttr] = i }
      yield()
    }
    change { a[CounterEntity.valueAttr] = 2 }
    assertEquals(2, withTimeout(5000) { values.receive() })
    assertEquals(2, runs.get())
    job.cancel()
  }
}
