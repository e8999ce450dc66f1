package fleet.ai.frontend.api.agent.common

import kotlin.test.Test
import kotlin.test.assertEquals

class AiAgentStateInProgressTest {
  @Test
  fun stepMessageIsTheTitleAndCopyKeepsIt() {
    val state = AiAgentState.InProgress(1, message = "Analysing requirements")
    assertEquals(AiAgentState.InProgress(2, "Analysing requirements", ""), state.copy(data = 2))
  }
}
