package fleet.kernel.rebase

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityBuilder
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags
import com.jetbrains.rhizomedb.asOf
import fleet.kernel.KernelContextElement
import fleet.kernel.SavedNoteEntity
import fleet.kernel.Transactor
import fleet.kernel.change
import fleet.kernel.shared
import fleet.rpc.core.Serialization
import kotlin.test.Test
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.modules.SerializersModule

/** An entity of one side only that goes with the shared note it marks (as a frame's mark in an editor goes with the frame). */
data class NoteMarkEntity(override val eid: EID) : Entity {
  companion object : EntityType<NoteMarkEntity>(NoteMarkEntity::class, ::NoteMarkEntity) {
    val noteAttr = requiredRef<SavedNoteEntity>("note", RefFlags.CASCADE_DELETE_BY)
  }
}

class RemoteDeletionCascadeTest {
  private val serialization = Serialization(SerializersModule { registerCRUDInstructions() })
  private val instructionSet = InstructionSet(listOf(AddCoder, RemoveCoder, RetractAttributeCoder, RetractEntityCoder, CreateEntityCoder, CompositeCoder))

  // The workspace deletes a shared entity (the frame where the debugger stopped, when the program goes on): the
  // frontend's own entities that are deleted by it (the frame's mark in the editor) go with it there too.
  @Test
  fun entityOfTheFollowerGoesWithTheSharedEntityTheLeaderDeletes(): Unit = runBlocking {
    val leader = Transactor()
    val follower = Transactor()
    withTimeout(10_000) {
      coroutineScope {
        val remoteKernel = RemoteKernelImpl(leader, this, instructionSet.decoder(), serialization)
        withContext(KernelContextElement(follower)) {
          withRebaseLoop(remoteKernel, serialization, instructionSet, reconnectWhenBroken = false) {
            val note = leader.changeBlocking { shared { new(SavedNoteEntity) { it: EntityBuilder.Target<SavedNoteEntity> -> it[SavedNoteEntity.textAttr] = "frame" } } }
            follower.dbState.first { asOf(follower.lastKnownDb) { SavedNoteEntity.all().isNotEmpty() } }
            change { new(NoteMarkEntity) { it[NoteMarkEntity.noteAttr] = note } }
            leader.changeBlocking { note.delete() }
            follower.dbState.first { asOf(follower.lastKnownDb) { NoteMarkEntity.all().isEmpty() } }
          }
        }
        coroutineContext[kotlinx.coroutines.Job]!!.children.forEach { it.cancel() }
      }
    }
  }
}
