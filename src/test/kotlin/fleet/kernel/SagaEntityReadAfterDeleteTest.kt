package fleet.kernel

import com.jetbrains.rhizomedb.EntityBuilder
import fleet.kernel.rete.WithMatchResult
import fleet.kernel.rete.withMatch
import fleet.kernel.rete.Match
import kotlin.test.Test
import kotlin.test.assertTrue
import kotlinx.coroutines.runBlocking

class SagaEntityReadAfterDeleteTest {
  @Test
  fun `a body that reads its entity after the entity was deleted ends as gone, not as a failure`(): Unit =
    runBlocking(KernelContextElement(Transactor())) {
      val transactor = transactor()
      fun counter() = transactor.changeBlocking { new(CounterEntity) { it: EntityBuilder.Target<CounterEntity> -> it[CounterEntity.valueAttr] = 1 } }
      // deleted and read with no suspension between, so the watch has not seen the deletion yet
      val bound = counter()
      assertTrue(tryWithEntities(bound) { transactor.changeBlocking { delete(bound) }; bound.value } is WithMatchResult.Failure)
      val matched = counter()
      assertTrue(withMatch(Match.of(matched)) { transactor.changeBlocking { delete(it) }; it.value } is WithMatchResult.Failure)
    }
}
