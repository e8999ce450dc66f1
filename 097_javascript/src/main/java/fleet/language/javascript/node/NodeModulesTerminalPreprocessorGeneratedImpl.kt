/*
 * Entity form of the node modules preprocessor. Its order property has no backing field: reads and
 * writes go through the orderAttr attribute held by the schema passed in.
 */
package fleet.language.javascript.node

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

class NodeModulesTerminalPreprocessorGeneratedImpl(eid: Int, initialized: Boolean, val entitySchema: NodeModulesTerminalPreprocessorGeneratedSchema) : BaseEntity(eid, NodeModulesTerminalPreprocessor::class, initialized), NodeModulesTerminalPreprocessor {
  override var order: Int?
    get() = this.RTget(entitySchema.orderAttr) as Int?
    set(value) = this.RTset(entitySchema.orderAttr, value)
}
