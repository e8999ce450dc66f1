/*
 * Offers the lastFileAddress of DeletedDocumentEntity through a singleton mutable property
 * reference, where get yields the FileAddress of the receiver and set overwrites it, and neither
 * argument is checked until it is cast.
 */
package fleet.common.document

import fleet.api.FileAddress
import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object UndoLogEntityGlobalUndoModelGetUndoLogInternalDeletedDocumentClosure1x2 : MutablePropertyReference1Impl(DeletedDocumentEntity::class.java, "lastFileAddress", "getLastFileAddress()Lfleet/api/FileAddress;", 0) {
    override fun get(`receiver`: Any?): Any? {
        return (`receiver` as DeletedDocumentEntity).lastFileAddress
    }

    override fun set(`receiver`: Any?, value: Any?) {
        (`receiver` as DeletedDocumentEntity).lastFileAddress = value as FileAddress
    }

}
