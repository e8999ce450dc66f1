/*
 * Function object returning ResponseReceivedEventDescriptor, distinct from the descriptor the
 * ResponseStarted closure returns.
 */
package fleet.ai.frontend.api.internal

internal object AiReportsResponseReceivedEventClosure: () -> AiReports.ResponseReceivedEventDescriptor {
    override fun invoke(): AiReports.ResponseReceivedEventDescriptor = AiReports.ResponseReceivedEventDescriptor
}
