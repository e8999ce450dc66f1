package fleet.ai.frontend.api.agent.common

import fleet.ai.frontend.api.internal.AiChatMessage

/**
 * Represents state of an agent pipeline - typically it is a plain wizard, although it may carry any business cases
 * and semantics, eg: progress or error handling in pipelines. From the perspective of the end user it may be:
 * - wizard which performs some work and progress indication & error handling.
 * - chat which reports progress of underlying agent pipelines
 */
sealed class AiAgentState<T>(open val data: T) {
    /**
     * Returns the same state with only [data] replaced.
     */
    abstract fun copy(data: T): AiAgentState<T>

    /**
     * This state represents wizard end, final output is returned in T
     */
    data class Completed<T>(override val data: T, val history: List<AiChatMessage>) : AiAgentState<T>(data) {
        // Passing both arguments positionally picks the generated data-class copy(data, history)
        // rather than this one-argument override, so this does not recurse; history is kept.
        override fun copy(data: T): Completed<T> = copy(data, history)
    }

    /**
     * Error state
     *
     * @property type error type
     * @property message user-friendly error message
     * @property data wizard state at the moment of error
     */
    data class Error<T>(
        val type: String,
        val message: String,
        override val data: T,
        val debugInfo: String = "",
    ) : AiAgentState<T>(data) {
        /**
         * Named arguments select the generated copy; type and debugInfo keep their current values
         * through its defaults.
         */
        override fun copy(data: T): Error<T> = copy(message = message, data = data)
    }

    /**
     * This state represents wizard progress
     */
    data class InProgress<T>(
        override val data: T,
        val progressTitle: String,
        val progressMessage: String = "",
    )
        : AiAgentState<T>(data) {
        /**
         * progressMessage is left to the generated copy's default, which is this instance's
         * current value, so only data changes.
         */
        override fun copy(data: T): InProgress<T> = copy(data = data, progressTitle = progressTitle)
    }
}
