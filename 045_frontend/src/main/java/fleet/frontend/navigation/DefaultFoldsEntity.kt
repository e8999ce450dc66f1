/*
 * Entity storing a DefaultFolds provider in a required transient attribute;
 * DefaultFolds.defaultFolds merges the folds of every such entity.
 */
package fleet.frontend.navigation

import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType

data class DefaultFoldsEntity(override val eid: Int) : Entity {
  companion object : EntityType<DefaultFoldsEntity>(DefaultFoldsEntity::class, ::DefaultFoldsEntity) {
    val foldsAttr = requiredTransient<DefaultFolds>("folds")
  }

  val folds: DefaultFolds by foldsAttr
}
