/*
 * Gives one shared mutable property reference to the lastFileAddress of DeletedDocumentEntity, and
 * the JVM getter signature it passes names that accessor.
 */
package fleet.common.document

import fleet.api.FileAddress
import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object UndoLogEntityDeleteDocumentClosure1x2 : MutablePropertyReference1Impl(DeletedDocumentEntity::class.java, "lastFileAddress", "getLastFileAddress()Lfleet/api/FileAddress;", 0) {
    override fun get(`receiver`: Any?): Any? {
        return (`receiver` as DeletedDocumentEntity).lastFileAddress
    }

    /**
     * Both arguments are cast first, so a wrong receiver type or a null address throws before
     * anything is written.
     */
    override fun set(`receiver`: Any?, value: Any?) {
        (`receiver` as DeletedDocumentEntity).lastFileAddress = value as FileAddress
    }

}
