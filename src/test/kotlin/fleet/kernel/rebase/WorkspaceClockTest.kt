package fleet.kernel.rebase

import com.jetbrains.rhizomedb.Change
import fleet.kernel.Transactor
import fleet.kernel.await
import fleet.util.CompressedVectorClock
import fleet.util.UID
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

class WorkspaceClockTest {
  private val noInstructions = InstructionDecoder { _, _ -> emptyList() }

  @Test
  fun `applied shared transactions tick the clock and are recorded in the change meta`(): Unit = runBlocking {
    val transactor = Transactor()
    transactor.changeBlocking { initWorkspaceClock() }
    val changes = ArrayList<Change>()
    transactor.addChangeListener { changes.add(it) }
    val tx = SharedTransaction("t1", "origin", emptyList())
    transactor.applySharedTransaction(tx, noInstructions)
    assertEquals(mapOf(UID.fromString("origin") to 1L), getClientClock(transactor.lastKnownDb)?.clock)
    assertEquals(TransactionResult.TransactionApplied(tx), changes.last().meta[TransactionResultKey])
    withContext(transactor) {
      CompressedVectorClock(mapOf("origin" to 1L)).await()
      assertFailsWith<fleet.kernel.TimedOutWaitingForClockException> {
        CompressedVectorClock(mapOf("origin" to 2L)).await(50.milliseconds)
      }
    }
  }
}
