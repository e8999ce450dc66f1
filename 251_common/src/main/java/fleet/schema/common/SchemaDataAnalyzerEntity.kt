/*
 * Rhizome entity that links a schema data kind to an analyzer for that kind.
 */
package fleet.schema.common

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing

import fleet.schema.protocol.SchemaDataKind

data class SchemaDataAnalyzerEntity(override val eid: EID) : Entity {

  companion object : EntityType<SchemaDataAnalyzerEntity>(SchemaDataAnalyzerEntity::class, ::SchemaDataAnalyzerEntity) {
    /**
     * The kind is indexed, not unique, so lookups by kind can return several analyzer entities.
     */
    val kindAttr = requiredTransient<SchemaDataKind>("kind", Indexing.INDEXED)
    val analyzerAttr = requiredTransient<SchemaDataAnalyzer<*, *>>("analyzer")
  }

  val kind by kindAttr
  val analyzer by analyzerAttr

}
