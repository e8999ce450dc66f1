/*
 * Turns the document link of DocumentBirthDataEntity into one shared mutable property reference,
 * so code that expects a reference object can read or replace it.
 */
package fleet.common.document

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object UndoLogEntityDeleteDocumentDocumentBirthDataEntityClosure1x1 : MutablePropertyReference1Impl(DocumentBirthDataEntity::class.java, "document", "getDocument()Lfleet/common/document/DocumentEntity;", 0) {
    override fun get(`receiver`: Any?): Any? {
        return (`receiver` as DocumentBirthDataEntity).document
    }

    /**
     * Only a non-null DocumentEntity passes the cast.
     */
    override fun set(`receiver`: Any?, value: Any?) {
        (`receiver` as DocumentBirthDataEntity).document = value as DocumentEntity
    }

}
