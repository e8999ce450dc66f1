/*
 * Supplies AiEditorFeatureEventDescriptor when invoked, the same object as the AiCompletion
 * closure.
 */
package fleet.ai.frontend.api.internal

internal object AiReportsInlinePromptEventClosure: () -> AiReports.AiEditorFeatureEventDescriptor {
    override fun invoke(): AiReports.AiEditorFeatureEventDescriptor = AiReports.AiEditorFeatureEventDescriptor
}
