package fleet.workspace

import com.jetbrains.rhizomedb.EntityBuilder
import com.jetbrains.rhizomedb.asOf
import fleet.api.workspace.document.UndoApi
import fleet.api.workspace.document.UndoApiRemoteApiDescriptorImpl
import fleet.common.ClientCausalityRequestInterceptor
import fleet.kernel.SavedNoteEntity
import fleet.kernel.Transactor
import fleet.kernel.change
import fleet.kernel.rebase.*
import fleet.kernel.shared
import fleet.kernel.transactor
import fleet.kernel.withTransactor
import fleet.rpc.client.asHandlerFactory
import fleet.rpc.client.proxy.serviceProxy
import fleet.rpc.core.InstanceId
import fleet.rpc.core.Serialization
import fleet.rpc.server.MapServiceLocator
import fleet.rpc.server.ServerRequestDispatcher
import fleet.rpc.server.ServiceImplementation
import fleet.rpc.server.withDirectRpcClient
import fleet.util.UID
import java.lang.reflect.Proxy
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.modules.SerializersModule

class StreamCausalityTest {
  private val serialization = Serialization(SerializersModule { registerCRUDInstructions() })
  private val instructionSet = InstructionSet(listOf(AddCoder, RemoveCoder, RetractAttributeCoder, RetractEntityCoder, CreateEntityCoder, CompositeCoder))

  @Test
  fun whatAStreamedResultChangedIsSeenOnceTheStreamEnds(): Unit = runBlocking {
    val leader = Transactor()
    leader.changeBlocking { initWorkspaceClock() }
    // the server changes the workspace while the stream runs, after the call was answered (as applyDiff does)
    val undo = Proxy.newProxyInstance(UndoApi::class.java.classLoader, arrayOf(UndoApi::class.java)) { _, _, _ ->
      flow<UndoApi.PatchDelta> {
        withContext(leader) { change { shared { new(SavedNoteEntity) { it: EntityBuilder.Target<SavedNoteEntity> -> it[SavedNoteEntity.textAttr] = "diff" } } } }
      }
    } as UndoApi
    withTimeout(10_000) {
      coroutineScope {
        val impl = RemoteKernelImpl(leader, this, instructionSet.decoder(), serialization)
        val dispatcher = ServerRequestDispatcher()
        val services = MapServiceLocator(mapOf(InstanceId("undo") to ServiceImplementation(UndoApiRemoteApiDescriptorImpl, undo)))
        launch(leader, start = CoroutineStart.UNDISPATCHED) {
          dispatcher.serveRpc("ws", { Serialization() }, services, ServiceCausalityRpcExecutorMiddleware)
        }
        withTransactor(FollowerTransactorMiddleware(serialization, instructionSet)) {
          withRebaseLoop(impl, serialization, instructionSet, reconnectWhenBroken = false) {
            withDirectRpcClient(dispatcher, { Serialization() }, ClientCausalityRequestInterceptor) { client ->
              val api = serviceProxy(client.asHandlerFactory()).proxy(UndoApiRemoteApiDescriptorImpl, "ws", InstanceId("undo"))
              api.getGlobalPatch(UID.random(), 0L).collect()
              assertEquals(listOf("diff"), asOf(coroutineContext.transactor.lastKnownDb) { SavedNoteEntity.all().map { it.text } })
            }
          }
        }
        coroutineContext[kotlinx.coroutines.Job]!!.children.forEach { it.cancel() }
      }
    }
  }
}
