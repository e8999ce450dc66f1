/*
 * Maps an agent state to the message meta to store: in-progress gives an in-progress meta, an
 * error gives an error meta carrying its type, message and debug info, and completion gives null.
 */
package fleet.ai.frontend.api.internal

import com.jetbrains.rhizomedb.ChangeScope
import fleet.ai.common.ChatMessageMeta
import fleet.ai.frontend.api.agent.common.AiAgentState
import fleet.common.ai.AiProject

internal class AiChatRequestAiWithChatHistoryClosure3x1x1x1(
  private val state: AiAgentState<AiProject>,
) : (ChangeScope) -> ChatMessageMeta? {

  override fun invoke(shared: ChangeScope): ChatMessageMeta? =
    when (state) {
      is AiAgentState.InProgress ->
        ChatMessageMeta.InProgress("${state.progressTitle}\n${state.progressMessage}".trim(), true)
      is AiAgentState.Error ->
        ChatMessageMeta.Error(
          title = state.type,
          description = state.message,
          content = state.debugInfo,
        )
      is AiAgentState.Completed -> null
    }
}
