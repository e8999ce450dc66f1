/*
 * Offers the script names from a package.json "scripts" object as completion items, but only when
 * the config parsed from the parent schema node has command "run". It chooses the package file
 * first: a custom "packageFile" path, either absolute or relative to the directory two levels
 * above the edited file, or else the project's package.json. It then reads and parses that file
 * lazily inside the returned flow. Any missing piece along the way yields no items.
 */
package fleet.language.javascript.node

import fleet.api.FileAddress
import fleet.api.ProtocolPath
import fleet.api.fileAttributesOrNull
import fleet.api.parent
import fleet.api.readFile
import fleet.api.resolveChild
import fleet.common.topology.Filesystem
import fleet.plugins.javascript.common.node.getPackageJsonIfExists
import fleet.protocol.code.completion.CompletionEvent
import fleet.schema.frontend.NodeDescription
import fleet.schema.frontend.SchemaCompleter
import fleet.schema.frontend.Selection
import java.nio.charset.StandardCharsets
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flow
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

object NpmScriptsCompleter : SchemaCompleter {
    override suspend fun getCompletionEvents(selection: Selection, description: NodeDescription?, fileAddress: FileAddress?): Flow<CompletionEvent> {
        val root = parseRootConfig(description?.parent)
        val command = root["command"]
        if (command != "run") {
            return emptyFlow()
        }
        val projectDir = fileAddress?.parent()?.parent()
        // Throws IllegalArgumentException when there is no file address or no filesystem is
        // registered for its host, even before any package file is chosen.
        val filesystem = requireNotNull(fileAddress?.let { Filesystem.lookup(it.hostId) })
        val customPackageJsonPath = root["packageFile"]
        // A custom package file is used only if it exists and is not a directory; otherwise fall back to the project's package.json
        val packageJsonPath = customPackageJsonPath?.let { path ->
            val absolutePath = if (ProtocolPath.isAbsolutePath(path, filesystem.os)) {
                ProtocolPath.of(path, filesystem.os)
            }
            else {
                // A relative path resolves against projectDir, so it becomes null when the file
                // has no grandparent directory.
                projectDir?.resolveChild(path)?.path
            }
            absolutePath?.takeIf { filesystem.fs.fileAttributesOrNull(it)?.isDirectory == false }
        } ?: projectDir?.let { it.getPackageJsonIfExists()?.path } ?: return emptyFlow()
        return flow {
            // The flow body runs only when collected, so the filesystem is looked up and the file
            // read at that point; failure ends the flow empty.
            val filesystem = fileAddress?.let { Filesystem.lookup(it.hostId)?.fs } ?: return@flow
            val packageJson = filesystem.readFile(packageJsonPath).getOrNull() ?: return@flow
            // The bytes are decoded as UTF-8 and trimmed before parsing; an unparsable result is
            // null and ends the flow.
            val jsonElement = String(packageJson, StandardCharsets.UTF_8).trim().tryParseJsonObject()
            val scripts = jsonElement?.get("scripts") as? JsonObject ?: return@flow
            // For example, {"build":"tsc","test":"jest"} gives "build" at index 0 described "tsc"
            // and "test" at index 1 described "jest". A non-primitive value gets no description.
            val items = scripts.entries.mapIndexed { index, entry ->
                simpleCompletionItem(
                    text = entry.key,
                    selection = selection,
                    index = index,
                    description = (entry.value as? JsonPrimitive)?.content,
                )
            }
            for (item in items) {
                emit(item)
            }
        }
    }
}
