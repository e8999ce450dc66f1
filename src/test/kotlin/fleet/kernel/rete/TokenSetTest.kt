package fleet.kernel.rete

import com.jetbrains.rhizomedb.EntityBuilder
import fleet.kernel.KernelContextElement
import fleet.kernel.SavedNoteEntity
import fleet.kernel.Transactor
import fleet.kernel.change
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout

class TokenSetTest {
  @Test
  fun tokenSetsTellWhatCameAndWhatWentAway(): Unit = runBlocking(KernelContextElement(Transactor())) {
    withTimeout(10_000) {
      val note = change { new(SavedNoteEntity) { it: EntityBuilder.Target<SavedNoteEntity> -> it[SavedNoteEntity.textAttr] = "a" } }
      val sets = async(start = CoroutineStart.UNDISPATCHED) { query { note.text }.tokenSetsFlow().take(2).toList() }
      change { note[SavedNoteEntity.textAttr] = "b" }
      val (first, second) = sets.await()
      assertEquals(listOf("a"), first.asserted.map { it.value })
      assertEquals(listOf("b"), second.asserted.map { it.value })
      assertEquals(listOf("a"), second.retracted.map { it.value })
      assertFalse(second.retracted.single().isValid)
    }
  }

  @Test
  fun combinedMatchGoesAwayWithEitherPart() {
    val a = Match.of(1)
    val b = Match.of(2)
    val sum = combine(a, b) { x, y -> x + y }
    assertEquals(3, sum.value)
    assertTrue(sum.isValid)
    b.retract()
    assertFalse(sum.isValid)
  }
}
