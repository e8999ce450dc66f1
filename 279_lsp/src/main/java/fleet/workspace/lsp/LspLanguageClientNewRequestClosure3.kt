package fleet.workspace.lsp

// Reference to LspLanguageClient::waitForProgress bound to the given client.
internal class LspLanguageClientNewRequestClosure3(private val receiver: LspLanguageClient) : suspend (Int) -> Unit {
  /**
   * Suspends until waitForProgress returns for this token.
   */
  override suspend fun invoke(token: Int) = receiver.waitForProgress(token)
}
