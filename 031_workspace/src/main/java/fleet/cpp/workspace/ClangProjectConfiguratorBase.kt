/*
 * Marks a folder as a C/C++ project when it holds a compile database or CMake or autotools input,
 * then reports the parents of the matched files, reduced by rootDirectories, as the project
 * directories.
 */
package fleet.cpp.workspace

import fleet.api.FileAddress
import fleet.api.parent
import fleet.api.rootDirectories
import fleet.common.fs.Pattern
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.plugins.smartMode.workspace.ProjectConfigurator

interface ClangProjectConfiguratorBase : ProjectConfigurator {
  override val projectFilePatterns: List<Pattern>
    get() = listOf(
      Pattern("compile_commands.json"),
      Pattern("*", "compile_commands.json"),
      Pattern("CMakeLists.txt"),
      Pattern("configure.ac"),
      Pattern("Makefile.in"),
    )

  override suspend fun discoverProjectDirectories(
    matches: Set<FileAddress>,
    root: SharedWorkspaceRootEntity
  ): List<FileAddress> {
    // Matches without a parent are dropped, and the set keeps several matches in one folder from
    // listing it twice.
    return matches.mapNotNull { it.parent() }
      .toSet()
      .rootDirectories()
  }
}
