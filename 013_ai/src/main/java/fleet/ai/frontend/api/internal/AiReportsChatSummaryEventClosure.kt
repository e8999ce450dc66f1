/*
 * Function object returning ChatToolEventDescriptor; the ChatTool and QAService closures return it
 * too.
 */
package fleet.ai.frontend.api.internal

internal object AiReportsChatSummaryEventClosure: () -> AiReports.ChatToolEventDescriptor {
    override fun invoke(): AiReports.ChatToolEventDescriptor = AiReports.ChatToolEventDescriptor
}
