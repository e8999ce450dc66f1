/*
 * Adds executable-name completion after the inherited path suggestions. A bare name without
 * separators is matched against files in every directory on the host's PATH. The matches are
 * deduplicated, filtered by completeEntry, ranked with prefix matches first, and capped at 500.
 */
package fleet.frontend.run.api.schema

import fleet.api.FileAddress
import fleet.api.FileInfo
import fleet.api.ProtocolPath
import fleet.api.getEnvironment
import fleet.api.getPathSeparator
import fleet.api.listDirectoryOrNull
import fleet.common.topology.Host
import fleet.protocol.code.completion.CompletionEvent
import fleet.protocol.code.completion.CompletionMetadata
import fleet.schema.frontend.NodeDescription
import fleet.schema.frontend.Selection
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow

open class RunExecFilePathCompleter(canPathBeRelative : Boolean) : RunFilePathCompleter(canPathBeRelative) {
  override suspend fun getCompletionEvents(
    selection: Selection,
    description: NodeDescription?,
    fileAddress: FileAddress?,
  ): Flow<CompletionEvent> {
    return flow {
      val completionEvents = super.getCompletionEvents(selection, description, fileAddress)
      emitAll(completionEvents)

      // A prefix with a separator is an ordinary path, and a blank prefix would match every file
      // on PATH, so only a bare non-blank name goes on.
      if (selection.prefix.contains('/') || selection.prefix.contains('\\') || selection.prefix.isBlank() || fileAddress == null) return@flow
      val host = Host.lookup(fileAddress.hostId) ?: return@flow
      val status = host.exec.getEnvironment()
      val path = status["PATH"] ?: return@flow
      // The separator comes from the host OS, because PATH lists are delimited differently on each
      // platform.
      val splitPath = path.split(getPathSeparator(host.os))
      val destination: MutableList<List<FileInfo>> = mutableListOf()
      // Entries that cannot be parsed as a path, or that cannot be listed, are skipped silently.
      splitPath.forEach { pathEntry ->
        ProtocolPath.ofOrNull(pathEntry, host.os)?.let {
          host.fs.fs.listDirectoryOrNull(it, false)?.let { destination.add(it) }
        }
      }
      val filtered =
        destination
        .flatten()
        .filter { it.name.contains(selection.prefix, ignoreCase = true) }
      val entries =
        filtered
        .distinctBy { it.name }
        .filter { completeEntry(it) }
        .sortedWith(compareBy<FileInfo> { !it.name.startsWith(selection.prefix, true) }.thenBy { it.name })

      for (entry in entries.take(500)) {
        emitPathItem(selection, null, entry.name, entry.name, null, entryPriority(entry))
      }

      // the list was cut, so completion has to be requested again when the prefix changes
      if (entries.size > 500) {
        emit(CompletionMetadata.RestartOn.AnyPrefixChange)
      }
    }
  }
}
