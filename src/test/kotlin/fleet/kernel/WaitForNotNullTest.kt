package fleet.kernel

import com.jetbrains.rhizomedb.EntityBuilder
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.yield

class WaitForNotNullTest {
  @Test
  fun aReadThatFailsBeforeItsEntityExistsWaitsForIt(): Unit = runBlocking(KernelContextElement(Transactor())) {
    val waiting = async { waitForNotNull { CounterEntity.single().value } }
    yield()
    change { new(CounterEntity) { it: EntityBuilder.Target<CounterEntity> -> it[CounterEntity.valueAttr] = 5 } }
    assertEquals(5, withTimeout(5000) { waiting.await() })
  }

  @Test
  fun whileWaitingTheFunctionRunsAgainOnlyWhenWhatItReadChanges(): Unit = runBlocking(KernelContextElement(Transactor())) {
    val watched = change { new(CounterEntity) { it: EntityBuilder.Target<CounterEntity> -> it[CounterEntity.valueAttr] = 0 } }
    val other = change { new(CounterEntity) { it: EntityBuilder.Target<CounterEntity> -> it[CounterEntity.valueAttr] = 0 } }
    var runs = 0
    val waiting = async { waitForNotNull { runs++; watched.value.takeIf { it > 0 } } }
    yield()
    repeat(20) { i -> change { other[CounterEntity.valueAttr] = i + 1 }; yield() }
    change { watched[CounterEntity.valueAttr] = 7 }
    assertEquals(7, withTimeout(5000) { waiting.await() })
    assertEquals(2, runs)
  }
}
