/*
 * Function object returning AiEventDescriptor, shared with the Close, Decline and Modify closures.
 */
package fleet.ai.frontend.api.internal

internal object AiReportsAcceptEventClosure: () -> AiReports.AiEventDescriptor {
    override fun invoke(): AiReports.AiEventDescriptor = AiReports.AiEventDescriptor
}
