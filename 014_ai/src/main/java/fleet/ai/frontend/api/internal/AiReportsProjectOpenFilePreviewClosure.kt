/*
 * Parameterless function object whose every call returns the project OpenFilePreview descriptor
 * and does nothing else.
 */
package fleet.ai.frontend.api.internal

internal object AiReportsProjectOpenFilePreviewClosure : () -> AiReports.Project.Descriptors.OpenFilePreview {
  override fun invoke(): AiReports.Project.Descriptors.OpenFilePreview {
    return AiReports.Project.Descriptors.OpenFilePreview
  }
}
