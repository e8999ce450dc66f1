/*
 * Function object returning AiChatEventDescriptor, also returned by the RegenerateResponse and
 * Stop closures.
 */
package fleet.ai.frontend.api.internal

internal object AiReportsNewEventClosure: () -> AiReports.AiChatEventDescriptor {
    override fun invoke(): AiReports.AiChatEventDescriptor = AiReports.AiChatEventDescriptor
}
