/*
 * Helpers to recognise a compilation database file and to register both Clang configurators.
 */
@file:JvmName("ClangLSPProjectConfiguratorKt")

package fleet.cpp.workspace

import fleet.api.FileAddress
import fleet.api.name
import fleet.kernel.plugins.ContributionScope

private const val CompilationDatabaseFileName = "compile_commands.json"

/**
 * Compares only the final name, exactly and case-sensitively, so the file matches in any
 * directory.
 */
fun isCompileCommandsJson(p: FileAddress): Boolean = p.name == CompilationDatabaseFileName

fun ContributionScope.registerClangConfigurator() {
  new(ClangLSPProjectConfigurator::class)
  new(ClangIndexProjectConfigurator::class)
}
