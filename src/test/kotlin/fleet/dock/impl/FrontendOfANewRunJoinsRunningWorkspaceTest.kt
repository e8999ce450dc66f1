package fleet.dock.impl

import com.jetbrains.rhizomedb.EntityBuilder
import com.jetbrains.rhizomedb.asOf
import com.jetbrains.rhizomedb.entity
import fleet.api.UserId
import fleet.common.CommonInstructionSet
import fleet.common.commonSerializersModule
import fleet.common.user.UserEntity
import fleet.frontend.core.withRemoteKernelAndUser
import fleet.kernel.SavedNoteEntity
import fleet.kernel.Transactor
import fleet.kernel.rebase.FollowerTransactorMiddleware
import fleet.kernel.rebase.LeaderTransactorMiddleware
import fleet.kernel.rebase.RemoteKernelImpl
import fleet.kernel.shared
import fleet.kernel.withTransactor
import fleet.rpc.client.ClientId
import fleet.rpc.core.Serialization
import fleet.util.UID
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout

class FrontendOfANewRunJoinsRunningWorkspaceTest {
  // Started again after it was killed while its SSH workspace ran on, the program showed that workspace's window empty
  // ("Cannot find a file system"): the user entity the killed frontend had left in the workspace had the new frontend's
  // user id (the system user's name), so the workspace's state, which the new frontend starts on, clashed with its own
  // user entity and was not applied.
  @Test
  fun `a frontend of a new run starts on the state of a workspace that a frontend of an earlier run left`(): Unit = runBlocking {
    val serialization = Serialization(commonSerializersModule)
    val workspace = Transactor()
    workspace.changeBlocking { shared { new(SavedNoteEntity) { it: EntityBuilder.Target<SavedNoteEntity> -> it[SavedNoteEntity.textAttr] = "proj" } } }
    withTimeout(20_000) {
      coroutineScope {
        LeaderTransactorMiddleware(serialization, CommonInstructionSet).start(workspace, this)
        val remoteKernel = RemoteKernelImpl(workspace, this, CommonInstructionSet, serialization)
        // a frontend as a dock's run makes it; it goes with its user left in the workspace, as a killed one does
        suspend fun frontendOfARun(): List<String> = withTransactor(FollowerTransactorMiddleware(serialization, CommonInstructionSet), 3) { frontend ->
          val userId = UserId(UID.fromString(dockIdentity(null).userId))
          var notes = emptyList<String>()
          withRemoteKernelAndUser(userId, ClientId(UID.random()), "me", remoteKernel, false, serialization, CommonInstructionSet) {
            notes = asOf(frontend.lastKnownDb) { SavedNoteEntity.all().map { it.text } }
            while (asOf(workspace.lastKnownDb) { entity(UserEntity.userIdAttr, userId) } == null) delay(10)
          }
          notes
        }
        assertEquals(listOf("proj"), frontendOfARun())
        assertEquals(listOf("proj"), frontendOfARun())
        coroutineContext[kotlinx.coroutines.Job]!!.children.forEach { it.cancel() }
      }
    }
  }
}
