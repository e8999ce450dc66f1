/*
 * Wraps the documentId of DeletedDocumentEntity in one shared mutable property reference that
 * reads and writes it on an untyped receiver.
 */
package fleet.common.document

import fleet.util.UID
import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object UndoLogEntityDeleteDocumentClosure1x1 : MutablePropertyReference1Impl(DeletedDocumentEntity::class.java, "documentId", "getDocumentId()Lfleet/util/UID;", 0) {
    override fun get(`receiver`: Any?): Any? {
        return (`receiver` as DeletedDocumentEntity).documentId
    }

    /**
     * A null value or a value that is not a UID fails the cast, so nothing is written.
     */
    override fun set(`receiver`: Any?, value: Any?) {
        (`receiver` as DeletedDocumentEntity).documentId = value as UID
    }

}
