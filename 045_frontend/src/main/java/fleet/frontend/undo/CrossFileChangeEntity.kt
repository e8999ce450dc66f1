/*
 * Keeps one cross-file change in the database: a reference into the current user's global undo
 * log, its stats, problems and captions. From these it works out whether the change has finished
 * and what message to show. The finished property looks up the undo group again on each read, and
 * the message is built from finished and the stats.
 */
package fleet.frontend.undo

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import fleet.api.workspace.document.UndoApi
import fleet.common.document.GlobalUndoGroup
import fleet.common.document.getGlobalUndoLog
import fleet.frontend.user.currentUser
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer

data class CrossFileChangeEntity(override val eid: Int) : Entity {
  companion object : EntityType<CrossFileChangeEntity>(CrossFileChangeEntity::class, ::CrossFileChangeEntity) {
    val globalUndoLogRefAttr = requiredValue("globalUndoLogRef", Long.serializer())
    val statsAttr = requiredValue("stats", UndoApi.GlobalCommandStats.serializer())
    val problemsAttr = requiredValue("problems", ListSerializer(String.serializer()))
    val fullCaptionAttr = requiredValue("fullCaption", String.serializer())
    val captionAttr = requiredValue("caption", String.serializer())
  }

  val globalUndoLogRef: Long by globalUndoLogRefAttr
  val stats: UndoApi.GlobalCommandStats by statsAttr
  val problems: List<String> by problemsAttr
  val fullCaption: String by fullCaptionAttr
  val caption: String by captionAttr

  /**
   * The log is read on every access. If nth gives null for the reference, the change counts as not
   * finished.
   */
  val finished: Boolean
    get() = (currentUser().getGlobalUndoLog().nth(globalUndoLogRef, null) as GlobalUndoGroup?)?.finished ?: false

  val message: String
    get() = if (finished &&
                stats.changedFiles != null &&
                stats.createdFiles != null &&
                stats.removedFiles != null &&
                stats.movedFiles != null) {
      // The detailed form applies only when the change has finished and the changed, created,
      // removed and moved file counts are all known. Null directory counts and zero counts are
      // left out. For example, 3 changed and 0 of the rest gives "3 files changed during X". If
      // every count is zero, the result is "Nothing changed during X".
      val statsString = listOfNotNull(stats.changedFiles?.takeIf { it > 0 }?.let { "$it files changed" },
                                      stats.createdFiles?.takeIf { it > 0 }?.let { "$it files created" },
                                      stats.removedFiles?.takeIf { it > 0 }?.let { "$it files removed" },
                                      stats.createdDirs?.takeIf { it > 0 }?.let { "$it directories created" },
                                      stats.removedDirs?.takeIf { it > 0 }?.let { "$it directories removed" },
                                      stats.movedFiles?.takeIf { it > 0 }?.let { "$it files moved" })
                          .takeIf { it.isNotEmpty() }?.joinToString(separator = ", ") ?: "Nothing changed"
      "$statsString during $fullCaption"
    }
    else {
      // Otherwise, affectedFiles is reported when it is known. An unfinished change is always
      // worded as "Applying".
      if (finished && stats.affectedFiles != null) "${stats.affectedFiles} files affected by $fullCaption"
      else if (finished) "Applied $fullCaption"
      else if (!finished && stats.affectedFiles != null) "Applying $fullCaption to ${stats.affectedFiles} files"
      else "Applying $fullCaption"
    }
}
