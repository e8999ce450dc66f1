package fleet.frontend.run.api.macro

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import fleet.api.FileAddress

/*
  Entity storing following information:
  - if file specified with `FileAddress` supports macro evaluation
*/
internal data class MacroSupportCheckerEntity(override val eid: EID) : Entity {
  companion object : EntityType<MacroSupportCheckerEntity>(MacroSupportCheckerEntity::class, ::MacroSupportCheckerEntity) {
    /**
     * Held transiently because a function value has no serializer to persist it.
     */
    val CheckerAttr = requiredTransient<(FileAddress) -> Boolean>("checker")
  }

  /**
   * Returns true when the file at the given address supports macro evaluation.
   */
  val checker: (FileAddress) -> Boolean by CheckerAttr
}
