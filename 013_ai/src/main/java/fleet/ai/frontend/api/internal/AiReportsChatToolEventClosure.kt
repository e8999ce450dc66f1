/*
 * Supplies ChatToolEventDescriptor, the same object the ChatSummary and QAService closures give.
 */
package fleet.ai.frontend.api.internal

internal object AiReportsChatToolEventClosure: () -> AiReports.ChatToolEventDescriptor {
    override fun invoke(): AiReports.ChatToolEventDescriptor = AiReports.ChatToolEventDescriptor
}
