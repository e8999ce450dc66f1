/*
 * Wraps the birthName of DocumentBirthDataEntity, which is a FileAddress, in one shared mutable
 * property reference, where get and set cast the receiver and the value, so mismatched types or a
 * null value fail.
 */
package fleet.common.document

import fleet.api.FileAddress
import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object UndoLogEntityGlobalUndoModelGetUndoLogInternalDocumentBirthDataEntityClosure1x2 : MutablePropertyReference1Impl(DocumentBirthDataEntity::class.java, "birthName", "getBirthName()Lfleet/api/FileAddress;", 0) {
    override fun get(`receiver`: Any?): Any? {
        return (`receiver` as DocumentBirthDataEntity).birthName
    }

    override fun set(`receiver`: Any?, value: Any?) {
        (`receiver` as DocumentBirthDataEntity).birthName = value as FileAddress
    }

}
