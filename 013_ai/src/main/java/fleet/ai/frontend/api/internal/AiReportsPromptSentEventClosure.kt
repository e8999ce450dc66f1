/*
 * Function object returning AiPromptSentEventDescriptor; it is the only closure yielding this
 * descriptor.
 */
package fleet.ai.frontend.api.internal

internal object AiReportsPromptSentEventClosure: () -> AiReports.AiPromptSentEventDescriptor {
    override fun invoke(): AiReports.AiPromptSentEventDescriptor = AiReports.AiPromptSentEventDescriptor
}
