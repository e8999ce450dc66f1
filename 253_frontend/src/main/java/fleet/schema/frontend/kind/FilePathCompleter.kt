/*
 * Offers file-path completions for a schema value by listing the directory named by the text typed
 * so far. getCompletionEvents keeps the typed prefix up to its last slash or backslash and
 * resolves it on the host's filesystem. It then lists that directory, filters and sorts the
 * entries, and emits each one through the private emitPathItem. That helper picks the insert text
 * and icon, then hands off to the protected emitPathItem, which builds the CompletionItem.
 * Subclasses can override completeEntry and entryPriority to drop or rank entries.
 */
package fleet.schema.frontend.kind

import fleet.api.FileAddress
import fleet.api.FileInfo
import fleet.api.ProtocolPath
import fleet.api.Root
import fleet.api.codeinsight.FileTypesProtocolIcons
import fleet.api.codeinsight.ProtocolIcon
import fleet.api.codeinsight.StandardProtocolIcons
import fleet.api.isDirectoryOrDirectorySymlink
import fleet.api.listDirectoryOrNull
import fleet.common.language.detectMediaType
import fleet.common.topology.Filesystem
import fleet.protocol.code.completion.AdditionalTextEdit
import fleet.protocol.code.completion.CompletionEvent
import fleet.protocol.code.completion.CompletionItem
import fleet.schema.frontend.NodeDescription
import fleet.schema.frontend.SchemaCompleter
import fleet.schema.frontend.Selection
import fleet.util.UID
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flow

open class FilePathCompleter(private val canPathBeRelative: Boolean, private val directoriesOnly: Boolean = false) : SchemaCompleter, SchemaFilePathCodeInsight {

  override suspend fun getCompletionEvents(selection: Selection, description: NodeDescription?, fileAddress: FileAddress?): Flow<CompletionEvent> {
    // Without a file address there is no host to look up, so nothing is offered.
    if (fileAddress == null) return emptyFlow()

    val prefix = selection.prefix
    // Keep everything up to and including the last path separator.
    val dirPrefix =
      prefix.dropLastWhile {
        // For example, "src/main.k" gives "src/", while "main" gives an empty string.
        it != '\\' && it != '/'
      }

    val fsInfo = Filesystem.lookup(fileAddress.hostId) ?: return emptyFlow()
    return flow {
      // When nothing has been typed before a separator, home and every filesystem root are offered
      // first. Windows drives get a "/" appended, and the Unix root is inserted as is.
      if (dirPrefix.isEmpty()) {
        emitPathItem(selection = selection, type = "home", itemName = "~", insertText = "~/", StandardProtocolIcons.directory)
        fsInfo.roots.forEach {
          val rootString = it.toString()
          when (it) {
            is Root.Windows -> emitPathItem(selection = selection, type = "drive", itemName = rootString, insertText = "$rootString/", StandardProtocolIcons.directory)
            Root.Unix -> emitPathItem(selection = selection, type = "root", itemName = rootString, insertText = rootString, StandardProtocolIcons.directory)
          }
        }
      }
      // If the path cannot be resolved, converted or listed, the flow ends and only the home and
      // root items already emitted remain.
      val path = resolvePath(fs = fsInfo, path = dirPrefix, description?.parent, fileAddress, canPathBeRelative)
                   ?: return@flow
      val parentPath = ProtocolPath.ofOrNull(path, fsInfo.os) ?: return@flow
      // Entries with a higher entryPriority come first, and ties are ordered by name. With the
      // default priority of 0, the order is purely alphabetical.
      val comparator = compareByDescending<FileInfo> { entryPriority(it) }.thenComparing { info: FileInfo -> info.name }
      val entries = fsInfo.fs.listDirectoryOrNull(parentPath, false) ?: return@flow

      // The directory-only filter runs before the subclass's completeEntry check.
      entries.filterEntryType(directoriesOnly)
        .filter { completeEntry(it) }
        .sortedWith(comparator)
        .forEach { emitPathItem(selection, dirPrefix, it) }
    }
  }

  private fun List<FileInfo>.filterEntryType(directoriesOnly: Boolean): List<FileInfo> = when {
    directoriesOnly -> filter { it.isDirectoryOrDirectorySymlink() }
    else -> this
  }

  /**
   * By default every entry is accepted.
   */
  protected open fun completeEntry(entry: FileInfo): Boolean = true
  protected open fun entryPriority(entry: FileInfo): Long = 0

  private suspend fun FlowCollector<CompletionItem>.emitPathItem(
    selection: Selection,
    prefix: String,
    fileInfo: FileInfo,
  ) {
    val itemFullPath = fileInfo.name
    val isDir = fileInfo.isDirectoryOrDirectorySymlink()
    // Directories get a trailing slash so the next completion continues inside them. For example,
    // prefix "src/" and directory "main" insert "src/main/", while file "a.kt" inserts "src/a.kt".
    val slashAfterName = if (isDir)"/" else ""
    val path = if (prefix.isNotEmpty()) "$prefix$itemFullPath" else itemFullPath
    // A non-directory uses its first detected media type as the icon, or the text-file icon when
    // none is detected.
    val icon = if (fileInfo.isDirectoryOrDirectorySymlink()) StandardProtocolIcons.directory
               else detectMediaType(fileInfo.name, path).firstOrNull().let {
                 when (it) {
                   null -> FileTypesProtocolIcons.textFile
                   else -> ProtocolIcon.MediaType(it)
                 }
               }
    emitPathItem(selection = selection, type = null, itemName = itemFullPath,
                 insertText = path + slashAfterName, icon,
                 priority = entryPriority(fileInfo))

  }

  protected suspend fun FlowCollector<CompletionItem>.emitPathItem(
    selection: Selection,
    type: String?,
    itemName: String,
    insertText: String,
    icon: ProtocolIcon?,
    priority: Long = 0
  ) {
    // The cursor is the offset just past the typed prefix. The additional edit deletes from there
    // to the selection's end when the item is applied.
    val nameLength = selection.prefix.length
    val cursor = selection.startOffset + nameLength
    // Outside quotes, the text is wrapped in double quotes, so src/ becomes "src/".
    val textToInsert = if (selection.enquoted) insertText else "\"$insertText\""
    emit(CompletionItem.Basic(
      UID.random(),
      setOf(textToInsert),
      itemName,
      textToInsert,
      null,
      type,
      icon,
      false,
      emptySet(),
      nameLength,
      0,
      priority,
      listOf(AdditionalTextEdit(cursor, selection.endOffset, ""))
    ))
  }
}
