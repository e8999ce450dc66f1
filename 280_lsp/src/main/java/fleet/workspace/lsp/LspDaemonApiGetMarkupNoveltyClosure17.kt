package fleet.workspace.lsp

import andel.text.Text

import fleet.protocol.code.daemon.DaemonApi
import fleet.util.incrementAndGet

// Turns a semantic token into a highlight with a fresh id.
internal class LspDaemonApiGetMarkupNoveltyClosure17(
    private val documentText: Text,
) : suspend (SemanticToken) -> DaemonApi.Highlight? {
    /**
     * Ids come from the same shared idCounter as other highlights, so token highlights never reuse
     * an id from another conversion.
     */
    override suspend fun invoke(semanticToken: SemanticToken): DaemonApi.Highlight? {
        return semanticToken.toMarkup(idCounter.incrementAndGet(), documentText)
    }
}
