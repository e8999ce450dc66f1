package fleet.git.frontend

import com.jetbrains.rhizomedb.entity

import fleet.dock.connectors.CommonWelcomeScreenItemKeys
import fleet.frontend.VcsStatusProvider
import fleet.frontend.VcsStatusProviderEntity
import fleet.frontend.run.api.terminal.RunTerminalPreprocessorEntity
import fleet.frontend.ui.editor.GitGutterProviderEntity
import fleet.kernel.plugins.ContributionScope
import fleet.supervisor.api.WelcomeScreenItemExtensionEntity

/**
 * Creates the singleton provider entities for git; calling it twice would create duplicates.
 */
internal fun ContributionScope.initializeGlobalEntities() {
  new(GitGutterProviderEntity) { initial ->
    initial[GitGutterProviderEntity.gitGutterProviderAttr] = GitBlameGutterExtenderProviderImpl()
  }
  new(VcsStatusProviderEntity) { initial ->
    initial[VcsStatusProviderEntity.providerAttr] = VcsStatusProvider { address ->
      val fileStatus = FileStatusEntity.addressAttr.entity(address)
      fileStatus?.toSimpleStatus()?.toVcsStatus()
    }
  }
  new(WelcomeScreenItemExtensionEntity) { initial ->
    initial[WelcomeScreenItemExtensionEntity.keyAttr] = CommonWelcomeScreenItemKeys.git
    initial[WelcomeScreenItemExtensionEntity.itemAttr] = CloneFromGitEmptyStateItem()
  }
  // Registers a preprocessor for run terminal commands.
  new(RunTerminalPreprocessorEntity) { it[RunTerminalPreprocessorEntity.preprocessorAttr] = GitTerminalPreprocessor() }
  this.registerDiffIgnoredTrimProvider()
  registerEditorStripeDiff()
}
