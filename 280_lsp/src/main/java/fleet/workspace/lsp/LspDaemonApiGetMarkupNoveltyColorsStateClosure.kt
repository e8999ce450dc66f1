package fleet.workspace.lsp

import fleet.util.UID

import org.eclipse.lsp4j.ColorInformation

// Creates an empty color markup state for any id.
internal object LspDaemonApiGetMarkupNoveltyColorsStateClosure : (UID) -> MarkupState<ColorInformation> {
    /**
     * The id is ignored; each call returns a new, separate MarkupState, never a shared one.
     */
    override fun invoke(it: UID): MarkupState<ColorInformation> {
        return MarkupState()
    }
}
