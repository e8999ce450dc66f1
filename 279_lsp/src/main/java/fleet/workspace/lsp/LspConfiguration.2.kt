package fleet.workspace.lsp

import andel.text.charSequence
import andel.text.textLines

import fleet.api.FsApi
import fleet.api.ProtocolPath
import fleet.api.topology.ApiKey
import fleet.common.document.DocumentEntity
import fleet.common.topology.ApiRegistration
import fleet.common.topology.register
import fleet.protocol.code.completion.CompletionItemTag
import fleet.rpc.RemoteApi
import fleet.rpc.RemoteApiDescriptor
import fleet.util.EnumSet
import fleet.workspace.lsp.api.LspMiddlewareId

import kotlin.NoWhenBranchMatchedException

import org.eclipse.lsp4j.CompletionItem
import org.eclipse.lsp4j.Position
import org.eclipse.lsp4j.Range

inline fun <reified T : Any> LspConfiguration.getMiddleware(id: LspMiddlewareId<T>): T {
  return getMiddlewareById(id) as T
}

/**
 * Returns the longest text ending at the caret that is a prefix of the label, with an empty range
 * at its start; null when no such text exists.
 */
fun guessPrefixByItem(label: String, document: DocumentEntity, caretOffset: Long): PrefixMatch? {
  // Try the longest candidate prefix first, then shrink it
  for (checkLen in label.length downTo 1) {
    val checkOffset = caretOffset - checkLen
    // Skips lengths that would reach before the document start, so at caret 2 only lengths 2 and 1
    // are tried.
    if (checkOffset >= 0) {
      val seq = document.text.view().charSequence(checkOffset, caretOffset)
      if (label.startsWith(seq)) {
        val offsetPos = document.text.view().textLines().offsetToColumnPosition(checkOffset)
        val lspPos = Position(offsetPos.line.toInt(), offsetPos.column.toInt())
        return PrefixMatch(Range(lspPos, lspPos), label, seq.toString())
      }
    }
  }
  // An empty label also lands here, since the loop runs zero times.
  return null
}

internal inline fun <reified A : RemoteApi<Unit>> ApiRegistration.conditionalRegister(
  remoteApiDescriptor: RemoteApiDescriptor<A>,
  availableServices: Set<String>,
  crossinline implementationFactory: () -> A
) {
  // Registers only when the server offers this API, so the factory is never called otherwise.
  if (remoteApiDescriptor.apiFqn in availableServices) {
    register(remoteApiDescriptor, implementationFactory())
  }
}

internal inline fun <reified A : RemoteApi<MetaT>, MetaT : Any> ApiRegistration.conditionalRegister(
  key: ApiKey<A>,
  availableServices: Set<String>,
                                                               implementation: A, meta: MetaT,
) {
  if (key.descriptor.remoteApiDescriptor.apiFqn in availableServices) {
    register(key, implementation, meta)
  }
}

fun CompletionItem.detailFlat(): String? {
  // Only line feeds are replaced; a carriage return before one is kept.
  return this.detail?.replace("\n", " ")
}

private fun org.eclipse.lsp4j.CompletionItemTag.toProtocol(): CompletionItemTag = when (this) {
  org.eclipse.lsp4j.CompletionItemTag.Deprecated -> CompletionItemTag.Deprecated
}

/**
 * Maps every tag to the protocol enum, so repeated tags give one entry.
 */
fun List<org.eclipse.lsp4j.CompletionItemTag>.toProtocol(): EnumSet<CompletionItemTag> = EnumSet.copyOf(this.map { it.toProtocol() })

suspend fun languageServerInstallationPath(fsApi: FsApi, serverName: String): ProtocolPath {
  val cachesDir = fsApi.cachesDir() ?: error("Unable to get caches directory")
  // Lands in the caches directory under "language_server/<serverName>"; only the parent is
  // created, not the path itself.
  val path = cachesDir.child("language_server", serverName)
  path.parent()?.let { directory ->
    fsApi.createDirectoryAll(directory)
  }
  return path
}
