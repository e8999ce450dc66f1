/*
 * Shows the follow-link action only in editors whose document is a clangd log presentation, and
 * hides it elsewhere. When run, it finds the log markup by name, moves the captured caret offset
 * onto the current document, takes the first hyperlink interval at that offset, and reads the
 * model line with the stored index. That line is parsed as JSON and opened pretty-printed in a
 * scratch editor in the requirement's window.
 */
package fleet.language.cpp

import andel.CapturedOffset
import andel.rebase
import andel.text.textLines
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.lookup
import fleet.common.document.EditorEntity
import fleet.common.document.asDocument
import fleet.cpp.common.ClangdLogEntity
import fleet.frontend.document.DocumentMarkupEntity
import fleet.frontend.editor.scratch.openScratchEditor
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.WindowEntity
import fleet.kernel.withEntities
import kotlinx.coroutines.launch
import elnovia.model.PresenterScope
import elnovia.model.Requirement

internal class ClangdActionsFollowClangdLogHyperlinkClosure1x1(
    private val editorEntity: Requirement<EditorEntity?>,
    private val targetOffset: Requirement<CapturedOffset?>,
    private val windowEntity: Requirement<WindowEntity>
) : (PresenterScope) -> Unit {
    override fun invoke(scope: PresenterScope) {
        val document = scope.getValue(editorEntity)?.document
        // Visibility is decided when presenting, and a document with no log entity pointing at it
        // hides the action.
        if (document == null
            || entities(ClangdLogEntity.presentationAttr, document).isEmpty()
        ) {
            scope.hidden = true
            return
        }
        scope.callback {
            coroutineScope.launch {
                withEntities(document) {
                    val markup = lookup(DocumentMarkupEntity::document, document)
                        .firstOrNull { it.debugName == MarkupName }?.intervals
                    val logEntity = entities(ClangdLogEntity.presentationAttr, document).firstOrNull()
                    if (markup != null && logEntity != null) {
                        // Rebasing maps an offset captured against an earlier document state onto
                        // the current one, and a missing offset ends the callback without doing
                        // anything.
                        val offsetAsOfStart = (getValue(targetOffset) ?: return@withEntities)
                            .rebase(document.asDocument())
                        // A point query at the offset returns the intervals covering it, and only
                        // ClangdLogHyperlink data counts.
                        val hyperlink = markup
                            .query(offsetAsOfStart, offsetAsOfStart)
                            .map { it.data }
                            .filterIsInstance<ClangdLogHyperlink>()
                            .firstOrNull()
                        if (hyperlink != null) {
                            // The hyperlink index is a presentation line number, used directly as
                            // the model line that holds the entry's JSON text.
                            val jsonText = logEntity.model.text.view().textLines()[hyperlink.index].toString()
                            val gson = GsonBuilder().setPrettyPrinting().create()
                            val json = gson.fromJson(jsonText, JsonObject::class.java)
                            openScratchEditor(gson.toJson(json),
                                ShowOpts(window = getValue(windowEntity)))
                        }
                    }
                }
            }
        }
    }
}
