package fleet.plugins.dotnet.frontend.features.projectModel.view

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

/**
 * Holds the attribute ids that the generated new-project dialog entity reads and writes its
 * properties through.
 */
class NewDotnetProjectDialogEntityGeneratedSchema(
  val focusCounterAttr: Long,
  val parentAttr: Long,
  val useCounterAttr: Long,
  val closeOnAttr: Long,
  val defaultActionAttr: Long,
  val focusPolicyAttr: Long,
  val solutionTreeItemAttr: Long,
) : EntityFactory {
  /**
   * Every entity id gets an implementation sharing this one schema.
   */
  override fun create(eid: Int, initialized: Boolean): Entity = NewDotnetProjectDialogEntityGeneratedImpl(eid, initialized, this)
}
