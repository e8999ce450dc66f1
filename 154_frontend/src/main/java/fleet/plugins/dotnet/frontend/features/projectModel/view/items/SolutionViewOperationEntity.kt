package fleet.plugins.dotnet.frontend.features.projectModel.view.items

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import fleet.kernel.DurableEntityType

/**
 * A running solution view operation; the documents it opens are retained until it is deleted.
 */
internal data class SolutionViewOperationEntity(override val eid: EID) : Entity {
  companion object : DurableEntityType<SolutionViewOperationEntity>(
    SolutionViewOperationEntity::class,
    ::SolutionViewOperationEntity,
  )
}
