/*
 * Function object returning AiEditorFeatureEventDescriptor, as the GenerateDocumentation and
 * InlinePrompt closures also do.
 */
package fleet.ai.frontend.api.internal

internal object AiReportsAiCompletionEventClosure: () -> AiReports.AiEditorFeatureEventDescriptor {
    override fun invoke(): AiReports.AiEditorFeatureEventDescriptor = AiReports.AiEditorFeatureEventDescriptor
}
