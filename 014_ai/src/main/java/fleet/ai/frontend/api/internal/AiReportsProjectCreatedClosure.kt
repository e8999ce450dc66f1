/*
 * Returns the same project Result descriptor as the completed-project closure, and takes no
 * arguments.
 */
package fleet.ai.frontend.api.internal

internal object AiReportsProjectCreatedClosure : () -> AiReports.Project.Descriptors.Result {
  override fun invoke(): AiReports.Project.Descriptors.Result {
    return AiReports.Project.Descriptors.Result
  }
}
