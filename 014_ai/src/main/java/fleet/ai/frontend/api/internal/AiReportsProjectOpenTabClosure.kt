/*
 * Takes no arguments and returns the project OpenTab descriptor on each call.
 */
package fleet.ai.frontend.api.internal

internal object AiReportsProjectOpenTabClosure : () -> AiReports.Project.Descriptors.OpenTab {
  override fun invoke(): AiReports.Project.Descriptors.OpenTab {
    return AiReports.Project.Descriptors.OpenTab
  }
}
