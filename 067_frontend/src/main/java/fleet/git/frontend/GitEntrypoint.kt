/*
 * Creates the Git frontend's global entities inside a ContributionScope. Providers are stored as
 * attribute values on new entities, and two classes are registered as entities directly. Stripe
 * diff registration runs last.
 */
package fleet.git.frontend

import com.jetbrains.rhizomedb.entity
import fleet.dock.connectors.CommonWelcomeScreenItemKeys
import fleet.frontend.VcsStatusProvider
import fleet.frontend.VcsStatusProviderEntity
import fleet.frontend.ui.editor.GitGutterProviderEntity
import fleet.kernel.plugins.ContributionScope
import fleet.supervisor.api.WelcomeScreenItemExtensionEntity

private fun ContributionScope.initializeGlobalEntities() {
  new(GitGutterProviderEntity) {
    it.set(GitGutterProviderEntity.gitGutterProviderAttr, GitBlameGutterExtenderProviderImpl())
  }

  new(VcsStatusProviderEntity) {
    // Looks up the FileStatusEntity whose address attribute equals the given address. If there is
    // no such entity, or either conversion returns null, the provider yields null.
    it.set(VcsStatusProviderEntity.providerAttr, VcsStatusProvider {address ->
      FileStatusEntity.addressAttr.entity(address)?.toSimpleStatus()?.toVcsStatus()
    })
  }

  new(WelcomeScreenItemExtensionEntity) {
    it.set(WelcomeScreenItemExtensionEntity.keyAttr, CommonWelcomeScreenItemKeys.git)
    it.set(WelcomeScreenItemExtensionEntity.itemAttr, CloneFromGitEmptyStateItem())
  }

  new(GitTerminalPreprocessor::class)

  new(DiffIgnoredLinesForTrimProvider::class)

  registerEditorStripeDiff()
}
