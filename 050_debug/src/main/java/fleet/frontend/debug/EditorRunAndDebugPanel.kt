/*
 * Registers a new FloatingDebugPanelRendererImpl in the contribution scope.
 */
package fleet.frontend.debug

import fleet.kernel.plugins.ContributionScope

fun ContributionScope.editorRunAndDebugPanel() {
  new(FloatingDebugPanelRendererImpl::class)
}
