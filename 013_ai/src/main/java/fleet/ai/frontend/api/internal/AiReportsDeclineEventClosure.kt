/*
 * Yields AiEventDescriptor on every call, like the Accept, Close and Modify closures.
 */
package fleet.ai.frontend.api.internal

internal object AiReportsDeclineEventClosure: () -> AiReports.AiEventDescriptor {
    override fun invoke(): AiReports.AiEventDescriptor = AiReports.AiEventDescriptor
}
