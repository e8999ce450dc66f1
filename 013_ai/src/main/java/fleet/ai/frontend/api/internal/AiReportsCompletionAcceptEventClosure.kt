/*
 * Function object handing back AiCompletionAcceptDescriptor; no other closure here returns it.
 */
package fleet.ai.frontend.api.internal

internal object AiReportsCompletionAcceptEventClosure: () -> AiReports.AiCompletionAcceptDescriptor {
    override fun invoke(): AiReports.AiCompletionAcceptDescriptor = AiReports.AiCompletionAcceptDescriptor
}
