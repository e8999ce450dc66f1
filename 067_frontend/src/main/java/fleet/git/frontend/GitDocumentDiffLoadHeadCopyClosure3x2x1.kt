/*
 * Takes the plugin scope, pair, text and line ending up front, then, when invoked inside a change
 * scope, builds the head editor and returns it together with that same line ending.
 */
package fleet.git.frontend

import andel.text.LineEnding
import andel.text.Text
import com.jetbrains.rhizomedb.ChangeScope
import fleet.diff.frontend.DiffEditorEntity
import fleet.diff.frontend.createDiffEditorEntity
import fleet.kernel.plugins.PluginScope

// Creates the HEAD-side diff editor directly from already loaded text.
internal class GitDocumentDiffLoadHeadCopyClosure3x2x1(
    private val pluginScope: PluginScope,
    private val pair: DiffPair,
    private val text: Text,
    private val lineEnding: LineEnding,
) : (ChangeScope) -> Pair<DiffEditorEntity, LineEnding> {
    override fun invoke(changeScope: ChangeScope): Pair<DiffEditorEntity, LineEnding> = with(changeScope) {
        // Unlike the VCS-document variant, this always yields an editor, because the text is never
        // null.
        val headEditor = createDiffEditorEntity(pluginScope, pair, "head-editor", pair.address, text, true)
        headEditor to lineEnding
    }
}
