/*
 * Supplies the two test-suite entity types, TestSuiteEntity and TestSuiteDocumentEntity, to
 * rhizomedb through its EntityTypeProvider interface.
 */
package fleet.ai.frontend.testspark.api

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object EntitiesEntityTypeProvider : EntityTypeProvider {
    override fun getEntityTypes(): List<EntityType<*>> = listOf(
        TestSuiteEntity,
        TestSuiteDocumentEntity,
    )
}
