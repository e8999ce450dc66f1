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

/**
 * One imported problem reported for a project root; every attribute is required, so an entity
 * cannot exist without all five values.
 */
internal data class ProjectImportProblemEntity(override val eid: Int) : Entity {
  val projectRootFileAddress: FileAddress by ProjectRootFileAddressAttr
  val progressId: BuildProgressId by ProgressIdAttr
  val problemId: SmartModeProblemId by ProblemIdAttr
  val severity: SmartModeProblemSeverity by SeverityAttr
  val problemData: SerializableOpenMap<SmartModeProblemDomain> by ProblemDataAttr

  /**
   * Durable type: entities are persisted with these serializers.
   */
  companion object : DurableEntityType<ProjectImportProblemEntity>(ProjectImportProblemEntity::class, ::ProjectImportProblemEntity) {
    /**
     * Indexed so problems can be looked up by project root, for example to find or replace those
     * of one root.
     */
    val ProjectRootFileAddressAttr = requiredValue("projectRootFileAddress", FileAddress.serializer(), Indexing.INDEXED)
    val ProgressIdAttr = requiredValue("progressId", BuildProgressId.serializer())
    val ProblemIdAttr = requiredValue("problemId", SmartModeProblemId.serializer())
    val SeverityAttr = requiredValue("severity", SmartModeProblemSeverity.serializer())
    /**
     * The cast narrows the attribute to the entity's own Required type so the property delegate
     * above accepts it.
     */
    val ProblemDataAttr = requiredValue("problemData", SerializableOpenMapSerializer<SmartModeProblemDomain>())
      as Attributes<ProjectImportProblemEntity>.Required<SerializableOpenMap<SmartModeProblemDomain>>
  }
}
