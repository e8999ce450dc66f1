/*
 * Defines an agent client that keeps its state in an atomic reference, with helpers that change
 * that state atomically and report the new state through a Callback.
 */
package fleet.ai.frontend.api.agent.common

import fleet.ai.frontend.api.internal.AiChatMessage
import fleet.kernel.plugins.PluginScope
import java.util.concurrent.atomic.AtomicReference

interface AiAgentClient<Data> {
  val id: AgentId
  val state: AtomicReference<AiAgentState<Data>>

  suspend fun run(
    pluginScope: PluginScope,
    history: List<AiChatMessage>,
    callback: Callback<Data>,
  ): AiAgentState<Data>

  suspend fun Callback<Data>.update(
    update: Data.() -> AiAgentState<Data>,
  ): AiAgentState<Data> {
    // updateAndGet may rerun the lambda under contention, so update should have no side effects;
    // it returns the new state, which onUpdate receives and the caller gets back.
    val before = state.updateAndGet { it.data.update() }
    onUpdate(before)
    return before
  }

  suspend fun Callback<Data>.updateData(
    updater: Data.() -> Data,
  ) {
    // Replaces only data and keeps the rest of the state.
    val before = state.updateAndGet { it.copy(data = it.data.updater()) }
    onUpdate(before)
  }

  // Updates the client's own state, not the receiver reference.
  suspend fun AtomicReference<AiAgentState<Data>>.updateData(
    updater: Data.() -> Data,
  ) {
    // No onUpdate notification is sent here.
    state.updateAndGet { it.copy(data = it.data.updater()) }
  }

  interface Callback<Data> {
    suspend fun onUpdate(state: AiAgentState<Data>)
  }
}
