/*
 * Returns the AI task called event descriptor from AiReports whenever it is invoked, without
 * arguments.
 */
package fleet.ai.frontend.api.internal

internal object AiReportsTaskCalledEventClosure : () -> AiReports.AiTaskCalledEventDescriptor {
  override fun invoke(): AiReports.AiTaskCalledEventDescriptor {
    return AiReports.AiTaskCalledEventDescriptor
  }
}
