/*
 * Yields AiChatEventDescriptor, the same object as the New and RegenerateResponse closures.
 */
package fleet.ai.frontend.api.internal

internal object AiReportsStopEventClosure: () -> AiReports.AiChatEventDescriptor {
    override fun invoke(): AiReports.AiChatEventDescriptor = AiReports.AiChatEventDescriptor
}
