/*
 * Pairs an AiFunction definition with a suspending evaluator that takes the current data and
 * arguments and may return null.
 */
package fleet.ai.frontend.api.agent.common

import fleet.ai.frontend.api.internal.AiFunction
import fleet.ai.frontend.api.internal.AiFunctionArguments

class AiAgentFunction<Data, Args : AiFunctionArguments>(
    val function: AiFunction<Args>,
    val eval: suspend (Data, Args) -> AiAgentFunctionResult<Data>?,
)
