/*
 * Records one problem found during a project import as a durable rhizomedb entity. Each instance
 * holds only its entity id, and its five properties read their values through the required
 * attributes declared in the companion. The companion, as a DurableEntityType, creates entities
 * from an eid and declares those attributes. Every attribute is required, so each stored problem
 * must carry a root address, progress id, problem id, severity and data map.
 */
package fleet.plugins.smartMode.workspace

import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Indexing
import fleet.api.BuildProgressId
import fleet.api.FileAddress
import fleet.kernel.DurableEntityType
import fleet.plugins.smartMode.common.SmartModeProblemDomain
import fleet.plugins.smartMode.common.SmartModeProblemId
import fleet.plugins.smartMode.common.SmartModeProblemSeverity
import fleet.util.openmap.SerializableOpenMap
import fleet.util.openmap.SerializableOpenMapSerializer

internal data class ProjectImportProblemEntity(override val eid: Int) : Entity {
  val projectRootFileAddress: FileAddress by projectRootFileAddressAttr
  val progressId: BuildProgressId by progressIdAttr
  val problemId: SmartModeProblemId by problemIdAttr
  val severity: SmartModeProblemSeverity by severityAttr
  val problemData: SerializableOpenMap<SmartModeProblemDomain> by problemDataAttr

  companion object : DurableEntityType<ProjectImportProblemEntity>(ProjectImportProblemEntity::class, ::ProjectImportProblemEntity) {
    /**
     * Unlike the other four attributes, this one is indexed, so problems can be looked up by
     * project root.
     */
    val projectRootFileAddressAttr = requiredValue("projectRootFileAddress", FileAddress.serializer(), Indexing.INDEXED)
    val progressIdAttr = requiredValue("progressId", BuildProgressId.serializer())
    val problemIdAttr = requiredValue("problemId", SmartModeProblemId.serializer())
    val severityAttr = requiredValue("severity", SmartModeProblemSeverity.serializer())
    /**
     * The cast gives the attribute its full generic type, so the problemData delegate reads a
     * SerializableOpenMap<SmartModeProblemDomain>.
     */
    val problemDataAttr = requiredValue("problemData", SerializableOpenMapSerializer<SmartModeProblemDomain>())
      as Attributes<ProjectImportProblemEntity>.Required<SerializableOpenMap<SmartModeProblemDomain>>
  }
}
