/*
 * Defines a rhizomedb entity for a mark-resolved popup that references one conflict diff entity
 * and carries a required closed flag.
 */
package fleet.git.frontend

import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags

import kotlinx.serialization.builtins.serializer

internal data class GitConflictMarkResolvedPopup(override val eid: Int) : Entity {
  val conflict: GitConflictDiffEntity by ConflictAttr
  val closed: Boolean by ClosedAttr

  companion object : EntityType<GitConflictMarkResolvedPopup>(GitConflictMarkResolvedPopup::class, ::GitConflictMarkResolvedPopup) {
    val ConflictAttr: Attributes<GitConflictMarkResolvedPopup>.Required<GitConflictDiffEntity> =
      requiredRef<GitConflictDiffEntity>("conflict", RefFlags.CASCADE_DELETE_BY)
    /**
     * The JvmName avoids a JVM signature clash, since ConflictAttr and conflictAttr would
     * otherwise both compile to getConflictAttr.
     */
    @get:JvmName("getConflictAttribute") val conflictAttr get() = ConflictAttr
    val ClosedAttr: Attributes<GitConflictMarkResolvedPopup>.Required<Boolean> =
      requiredValue("closed", Boolean.serializer())
    /**
     * The JvmName is needed for the same reason as conflictAttr: otherwise both ClosedAttr and
     * closedAttr would produce getClosedAttr.
     */
    @get:JvmName("getClosedAttribute") val closedAttr get() = ClosedAttr
  }
}
