package fleet.workspace.code.navigation

import com.jetbrains.rhizomedb.asOf
import com.jetbrains.rhizomedb.entity
import fleet.api.FileAddress
import fleet.api.HostId
import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.api.SourcePosition
import fleet.common.CommonInstructionSet
import fleet.common.commonSerializersModule
import fleet.common.places.collectPlaces
import fleet.common.user.UserEntity
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.ref
import fleet.kernel.rebase.LeaderTransactorMiddleware
import fleet.kernel.rebase.RemoteKernelImpl
import fleet.kernel.rebase.withRebaseLoop
import fleet.kernel.shared
import fleet.protocol.code.navigation.SymbolDefinition
import fleet.rpc.client.ClientId
import fleet.api.UserId
import fleet.rpc.core.Serialization
import fleet.util.UID
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

class DefinitionPlacesReachFrontendTest {
  @Test
  fun `the definitions the workspace collects are there when the frontend reads the returned collection`(): Unit = runBlocking {
    val serialization = Serialization(commonSerializersModule)
    val workspace = Transactor()
    val frontend = Transactor()
    withTimeout(20_000) {
      coroutineScope {
        LeaderTransactorMiddleware(serialization, CommonInstructionSet).start(workspace, this)
        val remoteKernel = RemoteKernelImpl(workspace, this, CommonInstructionSet, serialization)
        withContext(KernelContextElement(frontend)) {
          withRebaseLoop(remoteKernel, serialization, CommonInstructionSet, reconnectWhenBroken = false) {
            val user = workspace.changeBlocking {
              shared {
                new(UserEntity::class) {
                  userId = UserId(UID.random()); clientId = ClientId(UID.random()); username = "user"
                  firstSeenUTC = 0L; lastSeenUTC = 0L; gone = false
                }
              }
            }
            // as WorkspaceNavigationApiImpl.findDefinition answers the frontend's Go to Definition
            val file = FileAddress(HostId(UID.random()), ProtocolPath.of("/ws/Util.kt", Os.Linux))
            val ref = withContext(KernelContextElement(workspace)) {
              collectPlaces("definition", flowOf(SymbolDefinition(SourcePosition(file, 4L))), user,
                            orderPlaces = WorkspaceNavigationApiImplFindDefinitionClosure4).ref()
            }
            // a shared change made after the answer: once the frontend has it, it has all the workspace sent before
            val marker = workspace.changeBlocking { shared { new(UserEntity::class) {
              userId = UserId(UID.random()); clientId = ClientId(UID.random()); username = "marker"
              firstSeenUTC = 0L; lastSeenUTC = 0L; gone = false
            } } }
            frontend.dbState.first { asOf(it) { entity(marker.eid) } != null }
            val start = asOf(frontend.lastKnownDb) { ref.deref().session.places.single().originalRange.start }
            assertEquals(4L, start)
          }
        }
        coroutineContext[kotlinx.coroutines.Job]!!.children.forEach { it.cancel() }
      }
    }
  }
}
