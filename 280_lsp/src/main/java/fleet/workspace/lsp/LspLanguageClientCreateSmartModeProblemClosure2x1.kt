/*
 * Creates or updates the LSP smart-mode problem entity for one project root, within a shared
 * change. Its problem data carries a category made from the client config identifier, the title,
 * and the description only when there is one.
 */
package fleet.workspace.lsp

import fleet.common.fs.SharedProjectRootEntity
import fleet.kernel.SharedChangeScope
import fleet.plugins.smartMode.common.SmartModeProblemEntity
import fleet.plugins.smartMode.common.SmartModeProblemSeverity
import fleet.plugins.smartMode.common.createOrUpdateSmartModeProblemEntity
import fleet.plugins.smartMode.common.emptyProblemData
import fleet.plugins.smartMode.common.withCategory
import fleet.plugins.smartMode.common.withDescriptor
import fleet.plugins.smartMode.common.withTitle

internal class LspLanguageClientCreateSmartModeProblemClosure2x1(
  val root: SharedProjectRootEntity,
  val severity: SmartModeProblemSeverity,
  val languageClient: LspLanguageClient,
  val title: String,
  val description: String
) : (SharedChangeScope) -> SmartModeProblemEntity {
  override fun invoke(scope: SharedChangeScope): SmartModeProblemEntity {
    return scope.createOrUpdateSmartModeProblemEntity(
      LspSmartModeProblem,
      root,
      severity,
      emptyProblemData
        .withCategory("LSP (${languageClient.config.identifier})")
        .withTitle(title)
        .let {
          // The description is a non-null String, so in practice this branch tests only for an
          // empty string; in that case no descriptor is added.
          if (description.isNullOrEmpty()) {
            it
          }
          else {
            it.withDescriptor(description)
          }
        })
  }
}
