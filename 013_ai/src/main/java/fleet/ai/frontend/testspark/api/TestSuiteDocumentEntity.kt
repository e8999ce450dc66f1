/*
 * Durable database entity that links a document entity to a test suite UID, with both exposed as
 * mutable properties backed by the companion's attribute definitions.
 */
package fleet.ai.frontend.testspark.api

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Indexing
import com.jetbrains.rhizomedb.RefFlags

import fleet.common.document.DocumentEntity
import fleet.kernel.DurableEntityType
import fleet.util.UID

data class TestSuiteDocumentEntity(override val eid: Int) : Entity {
    companion object : DurableEntityType<TestSuiteDocumentEntity>(TestSuiteDocumentEntity::class, 1, ::TestSuiteDocumentEntity) {
        val documentAttr = requiredRef<DocumentEntity>("document", RefFlags.CASCADE_DELETE_BY)

        /**
         * UNIQUE indexing means no two entities of this type can share the same test suite UID.
         */
        val testSuiteEntityIdAttr = requiredValue("testSuiteEntityId", UID.serializer(), Indexing.UNIQUE)
    }

    var document by documentAttr

    var testSuiteEntityId by testSuiteEntityIdAttr
}
