/*
 * Bundles data and arguments for a function; validate builds the message lazily and returns it
 * only when the condition holds, otherwise null.
 */
package fleet.ai.frontend.api.agent.common

import fleet.ai.frontend.api.internal.AiFunctionArguments

class AiAgentFunctionScope<Data, Args : AiFunctionArguments>(
    val data: Data,
    val args: Args,
) {
    fun validate(condition: Boolean, result: () -> String): String? = if (condition) result() else null
}
