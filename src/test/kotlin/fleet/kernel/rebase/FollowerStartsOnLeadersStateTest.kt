package fleet.kernel.rebase

import com.jetbrains.rhizomedb.EntityBuilder
import com.jetbrains.rhizomedb.asOf
import fleet.kernel.KernelContextElement
import fleet.kernel.SavedNoteEntity
import fleet.kernel.Transactor
import fleet.kernel.shared
import fleet.rpc.core.Serialization
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.modules.SerializersModule

class FollowerStartsOnLeadersStateTest {
  private val serialization = Serialization(SerializersModule { registerCRUDInstructions() })
  private val instructionSet = InstructionSet(listOf(AddCoder, RemoveCoder, RetractAttributeCoder, RetractEntityCoder, CreateEntityCoder, CompositeCoder))

  // The supervisor's frontend dropped recent SSH workspaces as ones of unknown hosts: it ran before the hosts kept by
  // its workspace server had come over a link that answers late.
  @Test
  fun `the body of a follower sees the leader's shared part from its start`(): Unit = runBlocking {
    val leader = Transactor()
    leader.changeBlocking { shared { new(SavedNoteEntity) { it: EntityBuilder.Target<SavedNoteEntity> -> it[SavedNoteEntity.textAttr] = "host" } } }
    val follower = Transactor()
    withTimeout(10_000) {
      coroutineScope {
        val impl = RemoteKernelImpl(leader, this, instructionSet.decoder(), serialization)
        val slowLink = object : RemoteKernel by impl {
          override suspend fun subscribe(subscriberOrigin: String): Flow<SharedTransaction> = delay(300).let { impl.subscribe(subscriberOrigin) }
        }
        val seen = withContext(KernelContextElement(follower)) {
          withRebaseLoop(slowLink, serialization, instructionSet, reconnectWhenBroken = false) {
            asOf(follower.lastKnownDb) { SavedNoteEntity.all().map { it.text } }
          }
        }
        assertEquals(listOf("host"), seen)
        coroutineContext[kotlinx.coroutines.Job]!!.children.forEach { it.cancel() }
      }
    }
  }
}
