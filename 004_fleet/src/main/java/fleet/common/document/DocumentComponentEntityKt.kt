/*
 * Hands a text operation to the components found for this document, legacy and attribute-based
 * alike, and skips identity operations. Both kinds are merged into one list sorted by order, which
 * is walked twice: all edits first, then all commits.
 */
package fleet.common.document

import andel.editor.DocumentComponent
import andel.operation.Operation
import andel.operation.isNotIdentity
import andel.text.Text

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.DbContext
import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.impl.lookupImpl

fun DocumentEntity.editComponents(
    changeScope: ChangeScope,
    textBefore: Text,
    textAfter: Text,
    op: Operation,
) {
    if (op.isNotIdentity()) {
        // Legacy components and attribute-based components are edited together, in component order
        val list: List<DocumentComponent> = listOf(
            DbContext.threadBound.impl.lookupImpl(LegacyDocumentComponentEntity<*>::document, this, LegacyDocumentComponentEntity::class)
                .map {
                    @Suppress("DEPRECATION")
                    (it as LegacyDocumentComponentEntity<*>).asComponent(changeScope)
                },
            DocumentComponentEntity.documentAttr.entities(this)
                .map {
                    it.asComponent(changeScope)
                }
        ).flatten().sortedBy { it.order }
        // Every component is edited before any onCommit runs.
        for (c in list) {
            c.edit(textBefore, textAfter, op)
        }
        for (c in list) {
            c.onCommit()
        }
    }
}
