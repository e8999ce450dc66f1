/*
 * Creates the global git entities for a contribution scope. These are a gutter provider, a VCS
 * status provider, a welcome-screen item and a terminal preprocessor. It also registers the
 * diff-ignored trim provider and the editor stripe diff.
 */
package fleet.git.frontend

import com.jetbrains.rhizomedb.entity

import fleet.api.FileAddress
import fleet.dock.connectors.CommonWelcomeScreenItemKeys
import fleet.frontend.VcsStatus
import fleet.frontend.VcsStatusProvider
import fleet.frontend.VcsStatusProviderEntity
import fleet.frontend.run.api.terminal.RunTerminalPreprocessorEntity
import fleet.frontend.ui.editor.GitGutterProviderEntity
import fleet.kernel.plugins.ContributionScope
import fleet.supervisor.api.WelcomeScreenItemExtensionEntity

internal fun ContributionScope.initializeGlobalEntities() {
  new(GitGutterProviderEntity) { initial ->
    initial[GitGutterProviderEntity.GitGutterProviderAttr] = GitBlameGutterExtenderProviderImpl()
  }
  new(VcsStatusProviderEntity) { initial ->
    initial[VcsStatusProviderEntity.providerAttr] = object : VcsStatusProvider { override fun vcsStatus(address: FileAddress): VcsStatus? {
      // Looks up the status entity for this exact address. It returns null when none exists or
      // when either conversion yields null.
      val fileStatus = FileStatusEntity.addressAttr.entity(address)
      return fileStatus?.toSimpleStatus()?.toVcsStatus()
    } }
  }
  new(WelcomeScreenItemExtensionEntity) { initial ->
    initial[WelcomeScreenItemExtensionEntity.keyAttr] = CommonWelcomeScreenItemKeys.git
    initial[WelcomeScreenItemExtensionEntity.itemAttr] = CloneFromGitEmptyStateItem()
  }
  new(RunTerminalPreprocessorEntity) { it[RunTerminalPreprocessorEntity.preprocessorAttr] = GitTerminalPreprocessor() }
  this.registerDiffIgnoredTrimProvider()
  registerEditorStripeDiff()
}
