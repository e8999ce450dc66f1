package fleet.workspace

import com.jetbrains.rhizomedb.EntityBuilder
import com.jetbrains.rhizomedb.asOf
import fleet.common.ClientCausalityRequestInterceptor
import fleet.kernel.SavedNoteEntity
import fleet.kernel.Transactor
import fleet.kernel.change
import fleet.kernel.rebase.*
import fleet.kernel.shared
import fleet.kernel.withTransactor
import fleet.rpc.core.InstanceId
import fleet.rpc.core.RpcMessage
import fleet.rpc.core.Serialization
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.modules.SerializersModule

class CausalityTest {
  private val serialization = Serialization(SerializersModule { registerCRUDInstructions() })
  private val instructionSet = InstructionSet(listOf(AddCoder, RemoveCoder, RetractAttributeCoder, RetractEntityCoder, CreateEntityCoder, CompositeCoder))

  @Test
  fun aCallRunsOnTheServerAfterTheChangesItsClientMadeBeforeIt(): Unit = runBlocking {
    val leader = Transactor()
    leader.changeBlocking { initWorkspaceClock() }
    withTimeout(10_000) {
      coroutineScope {
        val impl = RemoteKernelImpl(leader, this, instructionSet.decoder(), serialization)
        // a slow link: each transaction reaches the server a while after it was made
        val slowLink = object : RemoteKernel by impl {
          override suspend fun transact(tx: SharedTransaction): TransactionResult = delay(200).let { impl.transact(tx) }
        }
        withTransactor(FollowerTransactorMiddleware(serialization, instructionSet)) {
          withRebaseLoop(slowLink, serialization, instructionSet, reconnectWhenBroken = false) {
            change { shared { new(SavedNoteEntity) { it: EntityBuilder.Target<SavedNoteEntity> -> it[SavedNoteEntity.textAttr] = "typed" } } }
            val request = ClientCausalityRequestInterceptor.interceptCallRequest(
              RpcMessage.CallRequest(1, "workspace", InstanceId("service"), "complete", JsonArray(emptyList())))
            var seen: List<String>? = null
            val answer = withContext(leader) {
              ServiceCausalityRpcExecutorMiddleware.execute(request) {
                seen = asOf(leader.lastKnownDb) { SavedNoteEntity.all().map { it.text } }
                RpcMessage.CallResult(1, JsonNull)
              }
            }
            assertEquals(listOf("typed"), seen)
            ClientCausalityRequestInterceptor.interceptCallResult("complete", answer as RpcMessage.CallResult)
          }
        }
        coroutineContext[kotlinx.coroutines.Job]!!.children.forEach { it.cancel() }
      }
    }
  }
}
