/*
 * Supplies npm subcommand completions for a schema node. It reads packageManagerKind from the
 * parent node's config to choose the yarn or npm spelling of each command.
 */
package fleet.language.javascript.node

import fleet.api.FileAddress
import fleet.protocol.code.completion.CompletionEvent
import fleet.schema.frontend.NodeDescription
import fleet.schema.frontend.SchemaCompleter
import fleet.schema.frontend.Selection
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow

object NpmCommandCompleter : SchemaCompleter {
  override suspend fun getCompletionEvents(
    selection: Selection,
    description: NodeDescription?,
    fileAddress: FileAddress?,
  ): Flow<CompletionEvent> {
    val rootConfig = parseRootConfig(description?.parent)
    val isYarn = rootConfig["packageManagerKind"] == "yarn"
    // distinctBy keeps the first constant for each spelling. With npm, ADD and INSTALL both give
    // "install", so only ADD's item remains, and indices are numbered after this deduplication.
    val lookupElements = NpmCommand.values().distinctBy{ it.getCliOption(isYarn) }
      .mapIndexed { index, it -> simpleCompletionItem(it.getCliOption(isYarn), selection, index) }
    return lookupElements.asFlow()
  }
}
