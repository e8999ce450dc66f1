/*
 * Exposes the document of DocumentBirthDataEntity, which is the DocumentEntity that the birth
 * record holds, as one shared mutable property reference.
 */
package fleet.common.document

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object UndoLogEntityGlobalUndoModelGetUndoLogInternalDocumentBirthDataEntityClosure1x1 : MutablePropertyReference1Impl(DocumentBirthDataEntity::class.java, "document", "getDocument()Lfleet/common/document/DocumentEntity;", 0) {
    override fun get(`receiver`: Any?): Any? {
        return (`receiver` as DocumentBirthDataEntity).document
    }

    /**
     * Accepts only non-null DocumentEntity values, and anything else throws at the cast.
     */
    override fun set(`receiver`: Any?, value: Any?) {
        (`receiver` as DocumentBirthDataEntity).document = value as DocumentEntity
    }

}
