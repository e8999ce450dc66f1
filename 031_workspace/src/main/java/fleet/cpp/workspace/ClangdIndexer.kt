package fleet.cpp.workspace

import java.util.concurrent.CompletableFuture

import org.eclipse.lsp4j.TextDocumentIdentifier
import org.eclipse.lsp4j.jsonrpc.services.JsonNotification
import org.eclipse.lsp4j.jsonrpc.services.JsonRequest
import org.eclipse.lsp4j.services.LanguageServer

/**
 * Remote interface for the indexer server: it adds to the standard LanguageServer one notification
 * that sends no reply and two requests whose futures answer with a Boolean.
 */
interface ClangdIndexer : LanguageServer {
  @JsonNotification("clionLoadCDB")
  fun loadCDB(params: TextDocumentIdentifier)

  @JsonRequest("clionSetIndexerOpts")
  fun setIndexerOpts(params: IndexerParams) : CompletableFuture<Boolean>

  @JsonRequest("clionIndexerStart")
  fun indexerStart(params: IndexerStartParams) : CompletableFuture<Boolean>
}
