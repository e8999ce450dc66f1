/*
 * Returns the single IntellijPluginState in the shared change scope, or creates one if none exists
 * yet; proposedDirectoriesPrefix is used only on creation.
 */
package fleet.plugins.intellij.workspace

import fleet.common.workspaceDbStorageKey
import fleet.kernel.Durable
import fleet.kernel.SharedChangeScope
import fleet.plugins.intellij.common.IntellijPluginState
import fleet.util.UID

internal class IntellijWorkspacePluginGetOrInitPluginStateClosure3x1(private val proposedDirectoriesPrefix: String) : (SharedChangeScope) -> IntellijPluginState {
  override fun invoke(scope: SharedChangeScope): IntellijPluginState = with(scope) {
    // A state that already exists keeps its stored prefix, so a different proposed prefix does not
    // replace it.
    IntellijPluginState.singleOrNull() ?: new(IntellijPluginState) {
      this[Durable.id] = UID.random()
      this[Durable.storageKeyAttr] = workspaceDbStorageKey
      this[IntellijPluginState.directoriesPrefixAttr] = proposedDirectoriesPrefix
    }
  }
}
