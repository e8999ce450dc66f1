package fleet.ai.frontend.api.agent.common

import ai.grazie.model.llm.chat.v5.LLMChatMessage
import fleet.kernel.plugins.PluginScope
import java.util.concurrent.atomic.AtomicReference
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.runBlocking

class AiAgentClientUpdateDataTest {
  @Test
  fun updateDataChangesTheReferenceItIsCalledOn(): Unit = runBlocking {
    val client = object : AiAgentClient<Int> {
      override val id: AgentId = AgentId.ProjectGeneration
      override val state = AtomicReference<AiAgentState<Int>>(AiAgentState.InProgress(1))
      override suspend fun run(pluginScope: PluginScope, history: List<LLMChatMessage>, callback: AiAgentClient.Callback<Int>) = state.get()
    }
    val other = AtomicReference<AiAgentState<Int>>(AiAgentState.InProgress(10))
    with(client) { other.updateData { it + 1 } }
    assertEquals(listOf(1, 11), listOf(client.state.get().data, other.get().data))
  }
}
