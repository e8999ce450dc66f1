package fleet.git.frontend

import andel.text.LineEnding
import com.jetbrains.rhizomedb.ChangeScope
import fleet.diff.frontend.DiffEditorEntity
import fleet.diff.frontend.createDiffEditorEntity
import fleet.kernel.plugins.PluginScope

// Creates the HEAD-side diff editor from the VCS document, if there is one,
// and pairs it with the VCS line ending.
internal class GitDocumentDiffLoadHeadCopyClosure2x1(
    private val vcsHead: VcsContentEntity,
    private val pluginScope: PluginScope,
    private val pair: DiffPair,
) : (ChangeScope) -> Pair<DiffEditorEntity?, LineEnding?> {
    override fun invoke(changeScope: ChangeScope): Pair<DiffEditorEntity?, LineEnding?> = with(changeScope) {
        // With no VCS document there is no head editor, but the line ending is still returned as
        // stored, possibly null.
        val headEditor = vcsHead.vcsDocument?.let {
            createDiffEditorEntity(pluginScope, pair, "head-editor", it)
        }
        headEditor to vcsHead.vcsLineEnding
    }
}
