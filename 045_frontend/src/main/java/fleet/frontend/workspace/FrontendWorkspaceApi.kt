/*
 * Defines a contribution point that stores the given OpenWorkspaceCustomizer in a new
 * OpenWorkspaceCustomizerEntity.
 */
package fleet.frontend.workspace

import fleet.frontend.navigation.OpenWorkspaceCustomizer
import fleet.kernel.plugins.ContributionPoint
import fleet.kernel.plugins.ContributionScope

@ContributionPoint
fun ContributionScope.openWorkspaceCustomizer(customizer: OpenWorkspaceCustomizer): Unit {
  new(OpenWorkspaceCustomizerEntity) {
    // Each call makes its own entity holding this customizer.
    it[OpenWorkspaceCustomizerEntity.customizerAttr] = customizer
  }
}
