/*
 * Function object returning AiCompletionDeclineDescriptor, a separate object from the general
 * AiEventDescriptor.
 */
package fleet.ai.frontend.api.internal

internal object AiReportsCompletionDeclineEventClosure: () -> AiReports.AiCompletionDeclineDescriptor {
    override fun invoke(): AiReports.AiCompletionDeclineDescriptor = AiReports.AiCompletionDeclineDescriptor
}
