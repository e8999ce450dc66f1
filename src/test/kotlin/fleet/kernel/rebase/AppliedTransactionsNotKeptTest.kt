package fleet.kernel.rebase

import com.jetbrains.rhizomedb.EntityBuilder
import fleet.kernel.SavedNoteEntity
import fleet.kernel.change
import fleet.kernel.shared
import fleet.kernel.withTransactor
import fleet.rpc.core.Serialization
import java.lang.ref.WeakReference
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.modules.SerializersModule

class AppliedTransactionsNotKeptTest {
  private val serialization = Serialization(SerializersModule { registerCRUDInstructions() })
  private val instructionSet = InstructionSet(listOf(AddCoder, RemoveCoder, RetractAttributeCoder, RetractEntityCoder, CreateEntityCoder, CompositeCoder))

  // Each keystroke's transaction (with the document's operations since its last save) stayed in the memory of the side
  // that applied it, until the heap filled and the window froze.
  @Test
  fun `a transaction applied by the leader is not kept once it has been told back`(): Unit = runBlocking {
    val leader = fleet.kernel.Transactor()
    withTimeout(10_000) {
      coroutineScope {
        val impl = RemoteKernelImpl(leader, this, instructionSet.decoder(), serialization)
        val sent = ArrayList<WeakReference<SharedTransaction>>()
        val link = object : RemoteKernel by impl {
          override suspend fun transact(tx: SharedTransaction): TransactionResult = sent.add(WeakReference(tx)).let { impl.transact(tx) }
        }
        withTransactor(FollowerTransactorMiddleware(serialization, instructionSet)) {
          withRebaseLoop(link, serialization, instructionSet, reconnectWhenBroken = false) {
            for (c in "abcdefghij") change { shared { new(SavedNoteEntity) { it: EntityBuilder.Target<SavedNoteEntity> -> it[SavedNoteEntity.textAttr] = "$c" } } }
            awaitLocalChangesToldBack()
          }
        }
        repeat(3) { System.gc(); Thread.sleep(50) }
        assertEquals(0, sent.count { it.get() != null }, "of ${sent.size} transactions applied and told back, held")
        coroutineContext[kotlinx.coroutines.Job]!!.children.forEach { it.cancel() }
      }
    }
  }
}
