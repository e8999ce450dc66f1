/*
 * Holds the nine numeric attribute ids found at registration and serves as the factory that turns
 * an entity id into an entity object.
 */
package fleet.git.frontend

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class GitConflictDiffEntityGeneratedSchema(
  val `baseDiffAttr`: Long,
  val `baseEditorAttr`: Long,
  val `conflictAttr`: Long,
  val `fragmentsMetaAttr`: Long,
  val `leftEditorAttr`: Long,
  val `resolvedFragmentsAttr`: Long,
  val `resultDiffAttr`: Long,
  val `resultEditorAttr`: Long,
  val `rightEditorAttr`: Long,
) : EntityFactory {
  /**
   * Passes itself along, so each entity can reach these ids.
   */
  override fun create(eid: Int, initialized: Boolean): Entity {
    return GitConflictDiffEntityGeneratedImpl(eid, initialized, this)
  }
}
