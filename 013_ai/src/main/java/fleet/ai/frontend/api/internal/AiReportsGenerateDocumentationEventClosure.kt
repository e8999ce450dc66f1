/*
 * Function object returning AiEditorFeatureEventDescriptor, shared with the AiCompletion and
 * InlinePrompt closures.
 */
package fleet.ai.frontend.api.internal

internal object AiReportsGenerateDocumentationEventClosure: () -> AiReports.AiEditorFeatureEventDescriptor {
    override fun invoke(): AiReports.AiEditorFeatureEventDescriptor = AiReports.AiEditorFeatureEventDescriptor
}
