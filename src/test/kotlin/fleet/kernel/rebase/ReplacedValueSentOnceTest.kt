package fleet.kernel.rebase

import com.jetbrains.rhizomedb.EntityBuilder
import com.jetbrains.rhizomedb.asOf
import com.jetbrains.rhizomedb.set
import fleet.kernel.SavedNoteEntity
import fleet.kernel.change
import fleet.kernel.shared
import fleet.kernel.withTransactor
import fleet.rpc.core.Serialization
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.modules.SerializersModule

class ReplacedValueSentOnceTest {
  private val serialization = Serialization(SerializersModule { registerCRUDInstructions() })
  private val instructionSet = InstructionSet(listOf(AddCoder, RemoveCoder, RetractAttributeCoder, RetractEntityCoder, CreateEntityCoder, CompositeCoder))

  // Each key typed rewrites the document's operations since its last save: the old list went to the workspace beside
  // the new one, encoded, sent and read there.
  @Test
  fun `a value replaced on one side goes to the other as the new value alone`(): Unit = runBlocking {
    val leader = fleet.kernel.Transactor()
    withTimeout(10_000) {
      coroutineScope {
        val impl = RemoteKernelImpl(leader, this, instructionSet.decoder(), serialization)
        val sent = ArrayList<SharedTransaction>()
        val link = object : RemoteKernel by impl {
          override suspend fun transact(tx: SharedTransaction): TransactionResult = sent.add(tx).let { impl.transact(tx) }
        }
        withTransactor(FollowerTransactorMiddleware(serialization, instructionSet)) {
          withRebaseLoop(link, serialization, instructionSet, reconnectWhenBroken = false) {
            val note = change { shared { new(SavedNoteEntity) { it: EntityBuilder.Target<SavedNoteEntity> -> it[SavedNoteEntity.textAttr] = "old" } } }
            change { note[SavedNoteEntity.textAttr] = "new" }
            awaitLocalChangesSent()
          }
        }
        assertEquals(listOf("new"), asOf(leader.lastKnownDb) { SavedNoteEntity.all().map { it.text } })
        assertEquals(emptyList(), sent.flatMap { it.instructions }.filterIsInstance<SharedRemove>())
        coroutineContext[kotlinx.coroutines.Job]!!.children.forEach { it.cancel() }
      }
    }
  }
}
