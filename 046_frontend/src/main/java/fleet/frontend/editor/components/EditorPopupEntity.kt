/*
 * Models an editor popup stored as a database entity. The popup is tied to a document anchor and
 * has an optional screen offset. The mixin companion declares both attributes; the `anchor` and
 * `point` properties read them through the entity and write them through `ensureMutable`.
 * `asComponent` wraps the popup as a `DocumentComponent` whose commit hook calls `close` when the
 * primary caret leaves the anchor, and `close` deletes the entity in the given change scope.
 */
package fleet.frontend.editor.components

import andel.editor.DocumentComponent

import androidx.compose.ui.unit.DpOffset

import com.jetbrains.rhizomedb.CascadeDelete
import com.jetbrains.rhizomedb.CascadeDeleteBy
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.Mixin
import com.jetbrains.rhizomedb.RefFlags
import com.jetbrains.rhizomedb.ensureMutable
import com.jetbrains.rhizomedb.setValue
import com.jetbrains.rhizomedb.exists

import fleet.common.document.LocalAnchor
import fleet.frontend.editor.EditorComponentEntity
import fleet.frontend.editor.getMultiCaret
import fleet.frontend.layout.ActionOwnerEntity

interface EditorPopupEntity : EditorComponentEntity<DocumentComponent>, ActionOwnerEntity {

    /** Attributes under the same idents as [anchor] and [point], for entity types that take this as a mixin. */
    companion object : Mixin<EditorPopupEntity>(EditorPopupEntity::class) {
        /**
         * Both cascade flags are set on this reference and mirrored by the annotations on
         * `anchor`.
         */
        val anchorAttr = requiredRef<LocalAnchor>("anchor", RefFlags.CASCADE_DELETE, RefFlags.CASCADE_DELETE_BY)
        val pointAttr = optionalTransient<DpOffset>("point")
    }

    @CascadeDelete
    @CascadeDeleteBy
    var anchor: LocalAnchor
        get() = this[anchorAttr]
        set(value) = ensureMutable().setValue(eid, anchorAttr.attr, value)

    /**
     * This comes from the runtime class, not the interface, so an instance built by
     * `EditorPopupEntityGeneratedSchema` yields "EditorPopupEntityGeneratedImpl".
     */
    val popupKey: String
        get() = this.javaClass.simpleName

    var point: DpOffset?
        get() = this[pointAttr]
        set(value) = ensureMutable().setValue(eid, pointAttr.attr, value)

    override fun asComponent(changeScope: ChangeScope): DocumentComponent {
        // Captured because inside the anonymous object `this` refers to the `DocumentComponent`,
        // not the popup.
        val popup = this

        return object : DocumentComponent {
            // Closes the popup once the primary caret has moved away from its anchor.
            override fun onCommit() {
                // Short-circuiting means the offsets are read only while the popup, its anchor and
                // the editor all exist. With the anchor at offset 10 and the caret at 12, the
                // popup closes; with the caret at 10, it stays.
                if (popup.exists()
                    && popup.anchor.exists()
                    && editor.exists()
                    && popup.anchor.offset != editor.getMultiCaret().primaryCaret.position.offset
                ) {
                    popup.close(changeScope)
                }
            }
        }
    }

    fun close(changeScope: ChangeScope) {
        with(changeScope) {
            // The label is needed because inside `with(changeScope)` a bare `this` is the scope.
            delete(this@EditorPopupEntity)
        }
    }

}
