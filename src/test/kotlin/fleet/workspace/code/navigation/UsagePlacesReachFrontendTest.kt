package fleet.workspace.code.navigation

import com.jetbrains.rhizomedb.asOf
import com.jetbrains.rhizomedb.entity
import fleet.api.FileAddress
import fleet.api.HostId
import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.api.SourcePosition
import fleet.api.UserId
import fleet.common.CommonInstructionSet
import fleet.common.commonSerializersModule
import fleet.common.places.PlacesAndIndexingStatus
import fleet.common.places.PlacesFindScope
import fleet.common.places.collectPlacesWithSearchScope
import fleet.common.user.UserEntity
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope
import fleet.kernel.rebase.LeaderTransactorMiddleware
import fleet.kernel.rebase.RemoteKernelImpl
import fleet.kernel.rebase.withRebaseLoop
import fleet.kernel.ref
import fleet.kernel.shared
import fleet.protocol.code.navigation.Usage
import fleet.rpc.client.ClientId
import fleet.rpc.core.Serialization
import fleet.util.UID
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

class UsagePlacesReachFrontendTest {
  // Find Usages: the frontend's deref of the collection that the workspace returned failed with "entity … is gone".
  @Test
  fun `the usages the workspace collects are there when the frontend reads the returned collection`(): Unit = runBlocking {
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
            // as WorkspaceNavigationApiImpl.findUsages answers the frontend's Find Usages, with a service that finds one usage
            val file = FileAddress(HostId(UID.random()), ProtocolPath.of("/ws/main.c", Os.Linux))
            val usage = Usage(SourcePosition(file, 60L), 8L, null, "  int a = add_twice(1, 2);", 52L, null)
            val api = WorkspaceNavigationApiImpl(PluginScope(object : Plugin.Key<Unit> {}, coroutineContext))
            val ref = withContext(KernelContextElement(workspace)) {
              collectPlacesWithSearchScope(WorkspaceNavigationApiImpl.USAGE,
                                           { PlacesAndIndexingStatus(flowOf(Triple(usage, emptyList(), emptyMap())), CompletableDeferred(true)) },
                                           PlacesFindScope.AllProject, emptyFlow(), user, this,
                                           WorkspaceNavigationApiImplFindUsagesClosure2(api, UID.random())).ref()
            }
            workspace.dbState.first { asOf(it) { ref.derefOrNull()?.session?.complete == true } }
            // a shared change made after the search: once the frontend has it, it has all the workspace sent before
            val marker = workspace.changeBlocking { shared { new(UserEntity::class) {
              userId = UserId(UID.random()); clientId = ClientId(UID.random()); username = "marker"
              firstSeenUTC = 0L; lastSeenUTC = 0L; gone = false
            } } }
            frontend.dbState.first { asOf(it) { entity(marker.eid) } != null }
            val lines = asOf(frontend.lastKnownDb) { ref.derefOrNull()?.session?.places?.map { it.originalLine } }
            assertEquals(listOf<Long?>(8L), lines)
          }
        }
        coroutineContext[kotlinx.coroutines.Job]!!.children.forEach { it.cancel() }
      }
    }
  }
}
