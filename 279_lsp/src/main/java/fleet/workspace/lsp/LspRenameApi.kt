package fleet.workspace.lsp

import fleet.protocol.code.rename.RenameApi
import fleet.protocol.code.rename.RenameSession

import kotlinx.coroutines.ExperimentalCoroutinesApi

/**
 * Renames through the language server: each session asks the server for the targets and edits.
 */
@OptIn(ExperimentalCoroutinesApi::class)
class LspRenameApi(val lspClient: LspLanguageClient) : RenameApi {
  override suspend fun createRenameSession(): RenameSession = LspRenameSession(lspClient)
}
