package fleet.kernel

import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNotEquals
import kotlinx.coroutines.runBlocking

interface MemoEntity : SharedEntity {
  var text: String
}

class LegacyDurableIdTest {
  @Test
  fun `a shared entity made from its legacy class has a stable id from the change that makes it`(): Unit = runBlocking(KernelContextElement(Transactor())) {
    val (first, second) = change { new(MemoEntity::class) { text = "a" } to new(MemoEntity::class) { text = "b" } }
    val uid = first.uid
    assertEquals(uid, first.uid)
    assertNotEquals(uid, second.uid)
    assertEquals(first, byUidOrNull(uid))
  }
}
