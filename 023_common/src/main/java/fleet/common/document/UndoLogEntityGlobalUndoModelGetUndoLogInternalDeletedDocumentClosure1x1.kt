/*
 * Reads and writes the documentId of DeletedDocumentEntity through a singleton property reference,
 * and this is the same attribute that lookupOne matches on when it resolves the undo log of a
 * deleted document.
 */
package fleet.common.document

import fleet.util.UID
import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object UndoLogEntityGlobalUndoModelGetUndoLogInternalDeletedDocumentClosure1x1 : MutablePropertyReference1Impl(DeletedDocumentEntity::class.java, "documentId", "getDocumentId()Lfleet/util/UID;", 0) {
    override fun get(`receiver`: Any?): Any? {
        return (`receiver` as DeletedDocumentEntity).documentId
    }

    override fun set(`receiver`: Any?, value: Any?) {
        (`receiver` as DeletedDocumentEntity).documentId = value as UID
    }

}
