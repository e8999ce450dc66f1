package fleet.kernel.rebase

import com.jetbrains.rhizomedb.EntityBuilder
import com.jetbrains.rhizomedb.asOf
import fleet.kernel.KernelContextElement
import fleet.kernel.SavedNoteEntity
import fleet.kernel.Transactor
import fleet.kernel.change
import fleet.rpc.core.Serialization
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.modules.SerializersModule

class RebaseTest {
  private val serialization = Serialization(SerializersModule { registerCRUDInstructions() })
  private val instructionSet = InstructionSet(listOf(AddCoder, RemoveCoder, RetractAttributeCoder, RetractEntityCoder, CreateEntityCoder, CompositeCoder))

  private fun Transactor.texts(): Set<String> = asOf(lastKnownDb) { SavedNoteEntity.all().mapTo(HashSet()) { it.text } }

  @Test
  fun changeMadeOnOneSideIsSeenOnTheOther() = runBlocking {
    val leader = Transactor()
    val follower = Transactor()
    withTimeout(10_000) {
      coroutineScope {
        val remoteKernel = RemoteKernelImpl(leader, this, instructionSet.decoder(), serialization)
        withContext(KernelContextElement(follower)) {
          withRebaseLoop(remoteKernel, serialization, instructionSet, reconnectWhenBroken = false) {
            change { new(SavedNoteEntity) { it: EntityBuilder.Target<SavedNoteEntity> -> it[SavedNoteEntity.textAttr] = "from follower" } }
            leader.dbState.first { leader.texts() == setOf("from follower") }

            leader.changeBlocking { new(SavedNoteEntity) { it: EntityBuilder.Target<SavedNoteEntity> -> it[SavedNoteEntity.textAttr] = "from leader" } }
            follower.dbState.first { follower.texts() == setOf("from follower", "from leader") }
          }
        }
        assertEquals(setOf("from follower", "from leader"), follower.texts())
        coroutineContext[kotlinx.coroutines.Job]!!.children.forEach { it.cancel() }
      }
    }
  }
}
