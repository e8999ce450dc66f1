/*
 * Yields AiChatEventDescriptor on each call, matching the New and Stop closures.
 */
package fleet.ai.frontend.api.internal

internal object AiReportsRegenerateResponseEventClosure: () -> AiReports.AiChatEventDescriptor {
    override fun invoke(): AiReports.AiChatEventDescriptor = AiReports.AiChatEventDescriptor
}
