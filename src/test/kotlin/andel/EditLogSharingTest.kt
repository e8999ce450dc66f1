package andel

import andel.operation.Operation
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue

class EditLogSharingTest {
  // Each edit copied the whole log, so the states of a document that the kernel keeps (its last 128 changes, the
  // changes a busy view has not taken yet) each held all the edits ever made: the heap grew with every line typed.
  @Test
  fun `the logs of successive edits share the earlier edits`() {
    val op = Operation.insertAt(0L, "x", 0L)
    var log = EditLog.empty()
    repeat(20_000) { log = log.append(it, op) }
    val runtime = Runtime.getRuntime()
    fun used(): Long { repeat(3) { System.gc() }; return runtime.totalMemory() - runtime.freeMemory() }
    val before = used()
    val states = ArrayList<EditLog>()
    repeat(128) { log = log.append(it, op); states += log }
    val grown = used() - before
    assertEquals(20_128, states.last().operations.size)
    assertTrue(grown < 8L shl 20, "128 successive logs of 20000 edits hold ${grown shr 10} KB")
  }
}
