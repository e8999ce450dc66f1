/*
 * Each invocation yields the AiEventDescriptor object, identical to the Accept closure's result.
 */
package fleet.ai.frontend.api.internal

internal object AiReportsCloseEventClosure: () -> AiReports.AiEventDescriptor {
    override fun invoke(): AiReports.AiEventDescriptor = AiReports.AiEventDescriptor
}
