/*
 * Holds the numeric attribute id for every SnippetComponentEntity property and serves as the
 * EntityFactory for that entity. SnippetComponentEntityGeneratedImpl reads these ids on each
 * property access, so an id here must match the attribute it names.
 */
package fleet.frontend.code.snippets

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class SnippetComponentEntityGeneratedSchema(
    val documentAttr: Long,
    val editorAttr: Long,
    val debugNameAttr: Long,
    val gutterWidgetsAttr: Long,
    val inlaysAttr: Long,
    val interlinesAttr: Long,
    val intervalsAttr: Long,
    val layerAttr: Long,
    val postlinesAttr: Long,
    val availableIndicesAttr: Long,
    val choicesAttr: Long,
    val finalOffsetWhenSnippetDiesAttr: Long,
    val finishResultAttr: Long,
    val ignoredLinesAttr: Long,
    val indexAttr: Long,
    val mainSnippetIdAttr: Long,
    val ownChangeAttr: Long,
    val sideEffectsFlowAttr: Long,
    val snippetIdsAttr: Long,
    val variablesAttr: Long,
) : EntityFactory {
	override fun create(eid: Int, initialized: Boolean): Entity {
	    // Passes itself so the new entity resolves its attributes through these ids.
	    return SnippetComponentEntityGeneratedImpl(eid, initialized, this)
	}
}
