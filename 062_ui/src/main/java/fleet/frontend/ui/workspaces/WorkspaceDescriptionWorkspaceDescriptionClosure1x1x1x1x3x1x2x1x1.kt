/*
 * Supplies box content that draws the workspace's readable name as UiText in the foreground color
 * of the given colors.
 */
package fleet.frontend.ui.workspaces

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.BoxScope

import fleet.common.WorkspaceEntity
import fleet.compose.theme.components.Colors
import fleet.compose.theme.components.UiText

import elnovia.ElnoviaContext

/**
 * Captures the workspace and colors at construction, and invoke reads them on each call.
 */
internal class WorkspaceDescriptionWorkspaceDescriptionClosure1x1x1x1x3x1x2x1x1(private val workspace: WorkspaceEntity,
                                                                                private val colors: Colors) : @Composable (BoxScope) -> Unit {
  /**
   * Assumes the box scope is also a ElnoviaContext; otherwise the cast throws.
   */
  @Composable
  override fun invoke(boxScope: BoxScope) {
    (boxScope as ElnoviaContext).UiText(workspace.readableName(), colors.foreground)
  }
}
