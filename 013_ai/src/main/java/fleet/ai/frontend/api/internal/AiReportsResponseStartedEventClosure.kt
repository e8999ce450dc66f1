/*
 * Function object returning AiResponseStartedEventDescriptor, a different object from the
 * ResponseReceived closure's result.
 */
package fleet.ai.frontend.api.internal

internal object AiReportsResponseStartedEventClosure : () -> AiReports.AiResponseStartedEventDescriptor {
    override fun invoke(): AiReports.AiResponseStartedEventDescriptor = AiReports.AiResponseStartedEventDescriptor
}
