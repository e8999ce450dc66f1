package fleet.kernel.rete

import com.jetbrains.rhizomedb.EntityBuilder
import fleet.kernel.CounterEntity
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.change
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.yield

class MapStepReadsTest {
  class Shown(val value: Int)

  @Test
  fun `a map step runs again only when what it read changes`(): Unit = runBlocking(KernelContextElement(Transactor())) {
    val a = change { new(CounterEntity) { it: EntityBuilder.Target<CounterEntity> -> it[CounterEntity.valueAttr] = 1 } }
    val b = change { new(CounterEntity) { it: EntityBuilder.Target<CounterEntity> -> it[CounterEntity.valueAttr] = 1 } }
    val launched = Channel<Int>(Channel.UNLIMITED)
    val job = launch { each(CounterEntity).filter { it == a }.map { Shown(it.value) }.launchOnEach { launched.send(it.value) } }
    assertEquals(1, withTimeout(5000) { launched.receive() })
    change { b[CounterEntity.valueAttr] = 2 }
    yield()
    change { a[CounterEntity.valueAttr] = 3 }
    assertEquals(3, withTimeout(5000) { launched.receive() })
    job.cancel()
  }
}
