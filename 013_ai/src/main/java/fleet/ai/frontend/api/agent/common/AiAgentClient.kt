/*
 * Defines an agent client that keeps its current state in an AtomicReference, runs against a chat
 * history, and reports state changes through a Callback. The helpers change the state atomically
 * and then pass the stored result to onUpdate, except the AtomicReference variant, which reports
 * nothing.
 */
package fleet.ai.frontend.api.agent.common

import ai.grazie.model.llm.chat.v5.LLMChatMessage
import fleet.kernel.plugins.PluginScope
import java.util.concurrent.atomic.AtomicReference

interface AiAgentClient<Data> {
    val id: AgentId

    val state: AtomicReference<AiAgentState<Data>>

    suspend fun run(pluginScope: PluginScope, history: List<LLMChatMessage>, callback: Callback<Data>): AiAgentState<Data>

    interface Callback<Data> {
        suspend fun onUpdate(state: AiAgentState<Data>)
    }

    // =======================================================
    // Extension functions
    // =======================================================

    suspend fun Callback<Data>.update(update: (Data) -> AiAgentState<Data>): AiAgentState<Data> {
        // updateAndGet may run the lambda more than once under contention, so update should have
        // no side effects.
        val updated = state.updateAndGet { update(it.data) }
        onUpdate(updated)
        return updated
    }

    suspend fun Callback<Data>.updateData(updater: (Data) -> Data) {
        val updated = state.updateAndGet { it.copy(data = updater(it.data)) }
        onUpdate(updated)
    }

    // Updates the receiver's state, without reporting it to anyone.
    suspend fun AtomicReference<AiAgentState<Data>>.updateData(updater: (Data) -> Data) {
        updateAndGet { it.copy(data = updater(it.data)) }
    }
}
