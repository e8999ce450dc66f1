/*
 * Tracks the input-reaction phase: just after a render ended, while a render runs, or from the
 * first timed interaction after a render.
 */
package fleet.mercury.workspace.compose

import java.time.Instant

internal sealed class ComposePreviewInputReactionState {
  data object JustFailedOrFinishedRenderProcess : ComposePreviewInputReactionState()

  data object RenderProcessRunning : ComposePreviewInputReactionState()

  data class FirstInteractionAfterRender(val timeOfFirstInteraction: Instant) : ComposePreviewInputReactionState()
}
