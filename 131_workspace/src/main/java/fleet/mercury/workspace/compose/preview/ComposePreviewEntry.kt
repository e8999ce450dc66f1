/*
 * Registers the preview workspace proxy first, then the preview renderer.
 */
package fleet.mercury.workspace.compose.preview

import fleet.kernel.plugins.ContributionScope
import fleet.mercury.workspace.compose.composePreviewRenderer

internal fun ContributionScope.composePreview() {
  composePreviewWorkspaceProxy()
  composePreviewRenderer()
}
