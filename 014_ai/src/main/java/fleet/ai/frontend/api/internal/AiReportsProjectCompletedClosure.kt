/*
 * Parameterless function object that returns the project Result descriptor each time it is called.
 */
package fleet.ai.frontend.api.internal

internal object AiReportsProjectCompletedClosure : () -> AiReports.Project.Descriptors.Result {
  override fun invoke(): AiReports.Project.Descriptors.Result {
    return AiReports.Project.Descriptors.Result
  }
}
