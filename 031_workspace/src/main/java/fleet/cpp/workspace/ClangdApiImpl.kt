/*
 * Forwards Fleet's clangd calls to a running clangd server over LSP. Each method opens a request
 * on the shared connection state, casts the remote proxy to ClangdServer and calls one of its
 * custom methods. File addresses and plain path strings are turned into document URIs on this host
 * first. The three notify methods return Unit whether or not a connection exists.
 */
package fleet.cpp.workspace

import fleet.api.FileAddress
import fleet.api.HostId
import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.cpp.common.ClangPreprocessResult
import fleet.cpp.common.ClangdApi
import fleet.workspace.lsp.LspConnectionNotStarted
import fleet.workspace.lsp.LspLanguageClient
import fleet.workspace.lsp.uri
import java.util.concurrent.CompletableFuture
import org.eclipse.lsp4j.TextDocumentIdentifier

class ClangdApiImpl(private val hostId: HostId, private val connState: LspLanguageClient) : ClangdApi {

  /**
   * Reads the string with the local OS's path rules and ties it to this host, so the URI has the
   * same form that file.uri() gives in preprocess.
   */
  fun String.toUri() : String {
    return FileAddress(hostId,  ProtocolPath.of(this, Os.local())).uri()
  }

  /**
   * Only this call waits for clangd's preprocess result. Without a connection there is no result,
   * and the call fails with [LspConnectionNotStarted]; the notifications below are then dropped.
   */
  override suspend fun preprocess(file: FileAddress): ClangPreprocessResult = connState.newRequest().sendAsync("fleetPreprocessFile") {
    (remoteProxy as ClangdServer).fleetPreprocessFile(TextDocumentIdentifier(file.uri()))
  } ?: throw LspConnectionNotStarted()

  override suspend fun notifyLoadGraph(path: String): Unit = connState.newRequest().sendAsync("clionReloadGraph") {
    (remoteProxy as ClangdServer).notifyReloadGraph(TextDocumentIdentifier(path.toUri()))
    // No reply is awaited, so an already completed future lets the request end at once.
    CompletableFuture.completedFuture(Unit)
  } ?: Unit

  override suspend fun notifyLoadIndex(deletedPaths: List<String>, symbolsDirPath: String): Unit = connState.newRequest().sendAsync("clionReloadIndex") {
    (remoteProxy as ClangdServer).notifyReloadIndex(ReloadIndexParams(deletedPaths.map{p -> TextDocumentIdentifier(p.toUri())}, TextDocumentIdentifier(symbolsDirPath.toUri())))

    CompletableFuture.completedFuture(Unit)
  } ?: Unit

  override suspend fun notifyIndexPartFinished(path: String): Unit = connState.newRequest().sendAsync("clionIndexPartFinished"){
    (remoteProxy as ClangdServer).notifyIndexPartFinished(TextDocumentIdentifier(path.toUri()))
    CompletableFuture.completedFuture(Unit)
  } ?: Unit
}
