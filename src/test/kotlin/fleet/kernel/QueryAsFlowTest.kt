package fleet.kernel

import com.jetbrains.rhizomedb.EntityBuilder
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.withTimeoutOrNull

class QueryAsFlowTest {
  // A worker of an entity (a preview tab's editor, say) may see the state where the entity is gone before it is cancelled.
  @Test
  fun aStateWhereTheReadEntityIsGoneGivesNoValue(): Unit = runBlocking(KernelContextElement(Transactor())) {
    val counter = change { new(CounterEntity) { it: EntityBuilder.Target<CounterEntity> -> it[CounterEntity.valueAttr] = 1 } }
    val values = Channel<Int>(Channel.UNLIMITED)
    val watching = launch { queryAsFlow { counter.value }.collect { values.send(it) } }
    assertEquals(1, withTimeout(5000) { values.receive() })
    change { counter.delete() }
    change { new(CounterEntity) { it: EntityBuilder.Target<CounterEntity> -> it[CounterEntity.valueAttr] = 2 } }
    assertEquals(null, withTimeoutOrNull(300) { values.receive() })
    assertTrue(watching.isActive)
    watching.cancel()
  }
}
