package fleet.cpp.workspace

import fleet.api.FileAddress
import fleet.api.name
import fleet.cpp.common.CLANGD_CONFIGURATOR_ID
import fleet.cpp.common.CLANGD_INDEX_CONFIGURATOR_ID
import fleet.kernel.plugins.ContributionScope
import fleet.plugins.smartMode.workspace.ProjectConfiguratorEntity

private const val CompilationDatabaseFileName = "compile_commands.json"

/**
 * Matches by file name only, so compile_commands.json in any directory qualifies.
 */
internal fun isCompileCommandsJson(p: FileAddress) = p.name == CompilationDatabaseFileName

fun ContributionScope.registerClangConfigurator() {
  // Two configurators are registered with distinct ids: the plain clangd one and the
  // clangd-indexer one.
  new(ProjectConfiguratorEntity) {
    this[ProjectConfiguratorEntity.idAttr] = CLANGD_CONFIGURATOR_ID
    this[ProjectConfiguratorEntity.labelAttr] = "clangd"
    this[ProjectConfiguratorEntity.configuratorAttr] = ClangLSPProjectConfigurator()
  }

  new(ProjectConfiguratorEntity) {
    this[ProjectConfiguratorEntity.idAttr] = CLANGD_INDEX_CONFIGURATOR_ID
    this[ProjectConfiguratorEntity.labelAttr] = "clangd-indexer"
    this[ProjectConfiguratorEntity.configuratorAttr] = ClangIndexProjectConfigurator()
  }
}
