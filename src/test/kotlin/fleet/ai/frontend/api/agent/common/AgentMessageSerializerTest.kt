package fleet.ai.frontend.api.agent.common

import kotlin.test.Test
import kotlin.test.assertEquals

class AgentMessageSerializerTest {
  @Test
  fun terminationWithoutContentReadsBack() {
    val message = AgentMessage.termination("session-1")
    val json = jsonAiAgents.encodeToString(AgentMessage.serializer(), message)
    assertEquals(message, jsonAiAgents.decodeFromString(AgentMessage.serializer(), json))
  }
}
