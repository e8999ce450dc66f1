/*
 * Offers Django management command names as completion items for a schema value. It asks the first
 * PythonApi service found for the project's commands and falls back to DJANGO_STANDARD_COMMANDS.
 * Each name becomes a basic completion item, wrapped in double quotes unless the selection is
 * already enquoted.
 */
package fleet.language.python.schema

import fleet.api.FileAddress
import fleet.api.codeinsight.ProtocolIcon
import fleet.api.parent
import fleet.common.fs.lookupProjectRoot
import fleet.common.topology.all
import fleet.protocol.code.completion.CompletionEvent
import fleet.protocol.code.completion.CompletionItem
import fleet.python.common.DJANGO_STANDARD_COMMANDS
import fleet.python.protocol.PythonApi
import fleet.schema.frontend.NodeDescription
import fleet.schema.frontend.SchemaCompleter
import fleet.schema.frontend.Selection
import fleet.util.UID
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow

object DjangoCommandCompleter : SchemaCompleter {

    override suspend fun getCompletionEvents(selection: Selection, description: NodeDescription?, fileAddress: FileAddress?): Flow<CompletionEvent> {
        // A null fileAddress, a missing parent two levels up, or a null result from
        // lookupProjectRoot all leave projectRoot null.
        val projectRoot = fileAddress?.parent()?.parent()?.let { lookupProjectRoot(it, "intellij")}
        // Only the first PythonApi instance returned by all is used, and none gives null.
        val pythonService = all(PythonApi).firstOrNull()
        // Without a Python service or a project root only the standard commands are offered
        val allCommands = if (pythonService != null && projectRoot != null) {
            // The service answers null when it cannot list the project's commands; then the
            // standard commands are offered.
            (pythonService.api as PythonApi).findDjangoCommands(projectRoot.id) ?: DJANGO_STANDARD_COMMANDS
        } else {
            DJANGO_STANDARD_COMMANDS
        }

        // Names keep their list order, and a repeated name yields repeated items, each with its
        // own random UID.
        return allCommands.map {
            completionItem(selection, it)
        }.asFlow()
    }

    private fun completionItem(selection: Selection, name: String): CompletionItem {
        // The raw triple-quoted string adds double quotes around the name, so migrate becomes
        // "migrate" when the selection is not enquoted.
        val insertText = if (selection.enquoted) name else """"$name""""
        return CompletionItem.Basic(
            uid = UID.random(),
            lookupStrings = setOf(insertText),
            label = insertText,
            insertText = insertText,
            tailText = null,
            typeText = null,
            icon = ProtocolIcon.Id("command"),
            caseSensitive = true,
            tags = emptySet(),
            prefixLength = selection.prefix.length,
            priorityMajor = 0,
            priorityMinor = 0L,
            additionalTextEdits = emptyList(),
        )
    }
}
