package fleet.kernel.rebase

import com.jetbrains.rhizomedb.EntityBuilder
import com.jetbrains.rhizomedb.asOf
import fleet.kernel.SavedNoteEntity
import fleet.kernel.change
import fleet.kernel.shared
import fleet.kernel.withTransactor
import fleet.rpc.core.Serialization
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.modules.SerializersModule

class AwaitLocalChangesSentTest {
  private val serialization = Serialization(SerializersModule { registerCRUDInstructions() })
  private val instructionSet = InstructionSet(listOf(AddCoder, RemoveCoder, RetractAttributeCoder, RetractEntityCoder, CreateEntityCoder, CompositeCoder))

  @Test
  fun changesMadeBeforeACallToTheLeaderHaveReachedIt(): Unit = runBlocking {
    val leader = fleet.kernel.Transactor()
    withTimeout(10_000) {
      coroutineScope {
        val impl = RemoteKernelImpl(leader, this, instructionSet.decoder(), serialization)
        // a slow link: each transaction reaches the leader a while after it was made
        val slowLink = object : RemoteKernel by impl {
          override suspend fun transact(tx: SharedTransaction): TransactionResult = delay(30).let { impl.transact(tx) }
        }
        withTransactor(FollowerTransactorMiddleware(serialization, instructionSet)) {
          withRebaseLoop(slowLink, serialization, instructionSet, reconnectWhenBroken = false) {
            for (c in "abcde") change { shared { new(SavedNoteEntity) { it: EntityBuilder.Target<SavedNoteEntity> -> it[SavedNoteEntity.textAttr] = "$c" } } }
            awaitLocalChangesSent()
            assertEquals(setOf("a", "b", "c", "d", "e"), asOf(leader.lastKnownDb) { SavedNoteEntity.all().mapTo(HashSet()) { it.text } })
          }
        }
        coroutineContext[kotlinx.coroutines.Job]!!.children.forEach { it.cancel() }
      }
    }
  }
}
