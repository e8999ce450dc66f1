/*
 * Registers editor insight for path-typed schema data and for project configurator ids within a
 * contribution scope. Each schema kind is paired with a factory lambda. Analyzers are registered
 * only for the four existing-path kinds, while completers cover both the existing and the plain
 * path kinds. Relative kinds pass true as the first argument and absolute kinds pass false.
 * Directory kinds add AllowedFileTypes.DIRECTORY for analyzers and a second true for completers.
 */
package fleet.schema.frontend.kind

import fleet.common.fs.ProjectConfiguratorIdKind
import fleet.kernel.plugins.ContributionScope
import fleet.schema.common.schemaDataAnalyzer
import fleet.schema.frontend.ProjectConfiguratorKindAnalyzer
import fleet.schema.frontend.ProjectConfiguratorKindCompleter
import fleet.schema.frontend.schemaCompletion
import fleet.schema.protocol.AbsoluteDirectoryPathKind
import fleet.schema.protocol.AbsoluteExistingDirectoryPathKind
import fleet.schema.protocol.AbsoluteExistingFilePathKind
import fleet.schema.protocol.AbsoluteFilePathKind
import fleet.schema.protocol.RelativeDirectoryPathKind
import fleet.schema.protocol.RelativeExistingDirectoryPathKind
import fleet.schema.protocol.RelativeExistingFilePathKind
import fleet.schema.protocol.RelativeFilePathKind

fun ContributionScope.registerBaseSchemaCodeInsight() {
  schemaDataAnalyzer(AbsoluteExistingFilePathKind) { FilePathAnalyzer(false) }
  schemaDataAnalyzer(RelativeExistingFilePathKind) { FilePathAnalyzer(true) }
  schemaDataAnalyzer(AbsoluteExistingDirectoryPathKind) { FilePathAnalyzer(false, AllowedFileTypes.DIRECTORY) }
  schemaDataAnalyzer(RelativeExistingDirectoryPathKind) { FilePathAnalyzer(true, AllowedFileTypes.DIRECTORY) }

  schemaCompletion(AbsoluteExistingFilePathKind) { FilePathCompleter(false) }
  schemaCompletion(RelativeExistingFilePathKind) { FilePathCompleter(true) }
  schemaCompletion(AbsoluteExistingDirectoryPathKind) { FilePathCompleter(false, true) }
  schemaCompletion(RelativeExistingDirectoryPathKind) { FilePathCompleter(true, true) }

  // Plain path kinds get the same completers as their existing counterparts but no analyzer here,
  // so this function completes their values without checking them.
  schemaCompletion(AbsoluteFilePathKind) { FilePathCompleter(false) }
  schemaCompletion(RelativeFilePathKind) { FilePathCompleter(true) }
  schemaCompletion(AbsoluteDirectoryPathKind) { FilePathCompleter(false, true) }
  schemaCompletion(RelativeDirectoryPathKind) { FilePathCompleter(true, true) }

  // Both lambdas return the same shared objects instead of building new instances.
  schemaDataAnalyzer(ProjectConfiguratorIdKind) { ProjectConfiguratorKindAnalyzer }
  schemaCompletion(ProjectConfiguratorIdKind) { ProjectConfiguratorKindCompleter }
}
