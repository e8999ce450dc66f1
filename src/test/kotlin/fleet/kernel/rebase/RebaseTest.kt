package fleet.kernel.rebase

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.EntityBuilder
import com.jetbrains.rhizomedb.asOf
import fleet.kernel.KernelContextElement
import fleet.kernel.SavedNoteEntity
import fleet.kernel.Transactor
import fleet.kernel.change
import fleet.kernel.isShared
import fleet.kernel.shared
import fleet.kernel.withTransactor
import fleet.rpc.core.Serialization
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.modules.SerializersModule

class RebaseTest {
  private val serialization = Serialization(SerializersModule { registerCRUDInstructions() })
  private val instructionSet = InstructionSet(listOf(AddCoder, RemoveCoder, RetractAttributeCoder, RetractEntityCoder, CreateEntityCoder, CompositeCoder))

  private fun ChangeScope.note(text: String): SavedNoteEntity =
    new(SavedNoteEntity) { it: EntityBuilder.Target<SavedNoteEntity> -> it[SavedNoteEntity.textAttr] = text }

  private fun Transactor.texts(): Set<String> = asOf(lastKnownDb) { SavedNoteEntity.all().mapTo(HashSet()) { it.text } }

  @Test
  fun sharedChangeMadeOnOneSideIsSeenOnTheOther(): Unit = runBlocking {
    val leader = Transactor()
    val follower = Transactor()
    withTimeout(10_000) {
      coroutineScope {
        val remoteKernel = RemoteKernelImpl(leader, this, instructionSet.decoder(), serialization)
        withContext(KernelContextElement(follower)) {
          withRebaseLoop(remoteKernel, serialization, instructionSet, reconnectWhenBroken = false) {
            val (local, shared) = change {
              note("kept here") to shared { note("from follower") }
            }
            assertFalse(local.isShared())
            assertTrue(shared.isShared())
            leader.dbState.first { leader.texts() == setOf("from follower") }

            leader.changeBlocking { shared { note("from leader") } }
            follower.dbState.first { follower.texts() == setOf("kept here", "from follower", "from leader") }
          }
        }
        // what the follower made outside the shared part stayed with it
        assertEquals(setOf("from follower", "from leader"), leader.texts())
        coroutineContext[kotlinx.coroutines.Job]!!.children.forEach { it.cancel() }
      }
    }
  }

  @Test
  fun followerThatJoinsLaterStartsFromTheLeadersSharedPart(): Unit = runBlocking {
    val leader = Transactor()
    leader.changeBlocking {
      shared { note("made before") }
      note("leader's own")
    }
    val follower = Transactor()
    withTimeout(10_000) {
      coroutineScope {
        val remoteKernel = RemoteKernelImpl(leader, this, instructionSet.decoder(), serialization)
        withContext(KernelContextElement(follower)) {
          withRebaseLoop(remoteKernel, serialization, instructionSet, reconnectWhenBroken = false) {
            follower.dbState.first { follower.texts().isNotEmpty() }
          }
        }
        assertEquals(setOf("made before"), follower.texts())
        coroutineContext[kotlinx.coroutines.Job]!!.children.forEach { it.cancel() }
      }
    }
  }

  @Test
  fun followersSharedChangesMadeBeforeTheLinkReachTheLeader(): Unit = runBlocking {
    val leader = Transactor()
    withTimeout(10_000) {
      coroutineScope {
        val remoteKernel = RemoteKernelImpl(leader, this, instructionSet.decoder(), serialization)
        withTransactor(FollowerTransactorMiddleware(serialization, instructionSet)) {
          change { shared { note("made before the link") } }
          withRebaseLoop(remoteKernel, serialization, instructionSet, reconnectWhenBroken = false) {
            leader.dbState.first { leader.texts() == setOf("made before the link") }
          }
        }
        coroutineContext[kotlinx.coroutines.Job]!!.children.forEach { it.cancel() }
      }
    }
  }
}
