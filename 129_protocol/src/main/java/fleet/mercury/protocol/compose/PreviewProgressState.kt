/*
 * Serializable sealed wrapper around preview progress, where only one variant also carries a
 * project build status.
 */
package fleet.mercury.protocol.compose

import kotlinx.serialization.Serializable

@Serializable
public sealed class PreviewProgressState {

  public abstract val progress: PreviewProgress

  /**
   * The override narrows progress to AndroidPreviewProgress, so a build status here always comes
   * with Android-specific progress.
   */
  @Serializable
  public data class WithBuildStatus(
    override val progress: AndroidPreviewProgress,
    val buildStatus: ProjectBuildStatus,
  ) : PreviewProgressState()

  @Serializable
  public data class WithoutBuildStatus(override val progress: PreviewProgress) : PreviewProgressState()
}
