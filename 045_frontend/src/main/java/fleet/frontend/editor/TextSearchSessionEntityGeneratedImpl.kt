/*
 * Backs TextSearchSessionEntity with a BaseEntity for one entity id and keeps its schema, which
 * only this class can replace.
 */
package fleet.frontend.editor

import com.jetbrains.rhizomedb.impl.BaseEntity

class TextSearchSessionEntityGeneratedImpl(eid: Int, initialized: Boolean, entitySchema: TextSearchSessionEntityGeneratedSchema): BaseEntity(eid, TextSearchSessionEntity::class, initialized), TextSearchSessionEntity {
    var entitySchema: TextSearchSessionEntityGeneratedSchema = entitySchema
        private set
}
