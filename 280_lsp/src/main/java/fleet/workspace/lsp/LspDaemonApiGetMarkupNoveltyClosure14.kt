package fleet.workspace.lsp

import andel.text.Text

import fleet.protocol.code.daemon.DaemonApi
import fleet.util.incrementAndGet

import org.eclipse.lsp4j.ColorInformation

// Turns a reported color into a highlight with a fresh id.
internal class LspDaemonApiGetMarkupNoveltyClosure14(
    private val documentText: Text,
) : suspend (ColorInformation) -> DaemonApi.Highlight? {
    /**
     * idCounter is shared, so every highlight gets a distinct id even when colors are converted
     * concurrently; offsets resolve against documentText.
     */
    override suspend fun invoke(color: ColorInformation): DaemonApi.Highlight? {
        return color.toMarkup(idCounter.incrementAndGet(), documentText)
    }
}
