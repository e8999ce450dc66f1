/*
 * Holds the eight attribute ids produced by DiffTabGeneratedRegistrar and acts as the
 * EntityFactory that builds DiffTab entities.
 */
package fleet.diff.frontend

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class DiffTabGeneratedSchema(
        val diffAttr: Long,
        val leftEditorAttr: Long,
        val leftMarkupAttr: Long,
        val leftSideTitleAttr: Long,
        val nameAttr: Long,
        val rightEditorAttr: Long,
        val rightMarkupAttr: Long,
        val rightSideTitleAttr: Long
    ) : EntityFactory {
        /**
         * Passes itself to each new entity, so every created instance shares these attribute ids.
         */
        override fun create(eid: Int, initialized: Boolean): Entity {
            return DiffTabGeneratedImpl(eid, initialized, this)
        }
    }
