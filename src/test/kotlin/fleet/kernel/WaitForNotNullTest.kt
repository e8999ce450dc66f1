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
}
