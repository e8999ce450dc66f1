package fleet.kernel.rebase

import com.jetbrains.rhizomedb.EntityBuilder
import com.jetbrains.rhizomedb.asOf
import fleet.kernel.SavedNoteEntity
import fleet.kernel.Transactor
import fleet.kernel.change
import fleet.kernel.shared
import fleet.kernel.withTransactor
import fleet.rpc.core.Serialization
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.modules.SerializersModule

class OwnTransactionsToldBackBareTest {
  private val serialization = Serialization(SerializersModule { registerCRUDInstructions() })
  private val instructionSet = InstructionSet(listOf(AddCoder, RemoveCoder, RetractAttributeCoder, RetractEntityCoder, CreateEntityCoder, CompositeCoder))

  // Each typed key's transaction came back to the frontend in full through its subscription, to be encoded and decoded
  // on the kernel's thread and then ignored.
  @Test
  fun `a follower's own transactions come back without their instructions, another follower's with them`(): Unit = runBlocking {
    val leader = Transactor()
    withTimeout(10_000) {
      coroutineScope {
        val impl = RemoteKernelImpl(leader, this, instructionSet.decoder(), serialization)
        var own = ""
        val received = ArrayList<SharedTransaction>()
        val link = object : RemoteKernel by impl {
          override suspend fun subscribe(subscriberOrigin: String): Flow<SharedTransaction> =
            impl.subscribe(subscriberOrigin.also { own = it }).onEach { received.add(it) }
        }
        val aWritten = CompletableDeferred<Unit>()
        launch {
          withTransactor(FollowerTransactorMiddleware(serialization, instructionSet)) {
            withRebaseLoop(impl, serialization, instructionSet, reconnectWhenBroken = false) {
              aWritten.await()
              change { shared { new(SavedNoteEntity) { it: EntityBuilder.Target<SavedNoteEntity> -> it[SavedNoteEntity.textAttr] = "b" } } }
              awaitLocalChangesToldBack()
            }
          }
        }
        val seen = withTransactor(FollowerTransactorMiddleware(serialization, instructionSet)) { transactor ->
          withRebaseLoop(link, serialization, instructionSet, reconnectWhenBroken = false) {
            change { shared { new(SavedNoteEntity) { it: EntityBuilder.Target<SavedNoteEntity> -> it[SavedNoteEntity.textAttr] = "a" } } }
            awaitLocalChangesToldBack()
            aWritten.complete(Unit)
            while (asOf(transactor.lastKnownDb) { SavedNoteEntity.all().size } < 2) delay(10)
            asOf(transactor.lastKnownDb) { SavedNoteEntity.all().map { it.text }.sorted() }
          }
        }
        // b came with its instructions; a came back (told back) without them
        assertEquals(listOf("a", "b"), seen)
        assertEquals(listOf(true), received.filter { it.origin == own }.map { it.instructions.isEmpty() }.distinct())
        coroutineContext[kotlinx.coroutines.Job]!!.children.forEach { it.cancel() }
      }
    }
  }
}
