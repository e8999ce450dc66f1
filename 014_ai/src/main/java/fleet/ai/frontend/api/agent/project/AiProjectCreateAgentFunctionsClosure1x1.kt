/*
 * Wraps an agent function as a tool callback. It evaluates the function against the project held
 * in a shared reference and saves any new project there. It then reports progress and returns a
 * text reply.
 */
package fleet.ai.frontend.api.agent.project

import fleet.ai.frontend.api.agent.common.AiAgentFunction
import fleet.ai.frontend.api.agent.common.AiAgentState
import fleet.ai.frontend.api.internal.AiFunctionArguments
import fleet.common.ai.AiProject
import fleet.util.async.catching
import java.util.concurrent.atomic.AtomicReference

internal class AiProjectCreateAgentFunctionsClosure1x1(
    private val updated: AtomicReference<AiProject?>,
    private val block: suspend (AiAgentState<AiProject>) -> Unit,
    private val agentFunction: AiAgentFunction<AiProject, AiFunctionArguments>,
) : suspend (AiFunctionArguments) -> String {
    override suspend fun invoke(arguments: AiFunctionArguments): String {
        // The !! runs inside catching, so an empty reference is caught as an exception and its
        // stack trace is returned as the reply.
        val result = catching { agentFunction.eval(updated.get()!!, arguments) }
        val funEval = result.getOrNull()
        return if (funEval == null) {
            // evaluation failed: report the stack trace of the failure
            result.exceptionOrNull()?.stackTraceToString() ?: "Error"
        } else if (funEval.newState == null) {
            funEval.error ?: "Error"
        } else {
            // The new project is stored before progress is reported, so the next call evaluates
            // against it.
            updated.set(funEval.newState)
            // A missing or null path parameter becomes an empty string, which selects the generic
            // progress message.
            val path = arguments.rawParameters["path"]?.toString().orEmpty()

            if (path.isNotEmpty()) {
                block(AiAgentState.InProgress(funEval.newState, "Fixing file $path"))
            } else {
                block(AiAgentState.InProgress(funEval.newState, "Fixing files"))
            }
            funEval.success ?: "Success"
        }
    }
}
