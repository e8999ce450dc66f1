package fleet.kernel.rete

import com.jetbrains.rhizomedb.EntityBuilder
import fleet.kernel.CounterEntity
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.transactor
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout

class LaunchOnEachReadAfterDeleteTest {
  // As the workspace's document workers: a body per (file, document) pair reads the file's worker entity, which a
  // Delete in the file tree takes away with the file and its document, possibly before the match has been retracted.
  @Test
  fun `a body that reads an entity deleted with its pair match ends with the match and the other matches go on`(): Unit =
    runBlocking(KernelContextElement(Transactor())) {
      val transactor = transactor()
      fun counter(value: Int) = transactor.changeBlocking { new(CounterEntity) { it: EntityBuilder.Target<CounterEntity> -> it[CounterEntity.valueAttr] = value } }
      val (file, worker) = counter(1) to counter(0)
      counter(2)
      val started = Channel<Int>(Channel.UNLIMITED)
      val wake = CompletableDeferred<Unit>()
      val job = launch {
        each(CounterEntity).filter { it.value > 0 }.map { it to it.value }.launchOnEach { (_, value) ->
          started.send(value)
          if (value == 1) wake.await().also { worker.value }
        }
      }
      assertEquals(setOf(1, 2), withTimeout(5000) { setOf(started.receive(), started.receive()) })
      // the body wakes up on the state without the file and its worker, before the query has run on that state
      wake.complete(Unit)
      transactor.changeBlocking { delete(file); delete(worker) }
      counter(3)
      assertEquals(3, withTimeout(5000) { started.receive() })
      job.cancel()
    }
}
