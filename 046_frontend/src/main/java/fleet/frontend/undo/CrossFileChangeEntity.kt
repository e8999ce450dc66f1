/*
 * Defines a database entity for a change that spans several files. It holds a reference into the
 * current user's global undo log, change statistics and a list of problems. Whether the change is
 * finished is looked up in the undo log through that reference. The message text is then built
 * from that finished state and whichever statistics are present.
 */
package fleet.frontend.undo

import com.jetbrains.rhizomedb.LegacyEntity
import fleet.api.workspace.document.UndoApi
import fleet.common.document.getGlobalUndoLog
import fleet.frontend.user.currentUser

/**
 * Entity that represents a cross-file change
 */
interface CrossFileChangeEntity : LegacyEntity {
  var globalUndoLogRef: Long
  var stats: UndoApi.GlobalCommandStats
  var problems: List<String>

  /**
   * Looks up the entry at globalUndoLogRef in the current user's global undo log; a missing entry
   * counts as not finished.
   */
  val finished: Boolean
    get() = getGlobalUndoLog(currentUser()).nth(globalUndoLogRef, null)?.run {
      finished
    } ?: false

  /**
   * Both caption getters throw, so message, which reads fullCaption, throws unless an
   * implementation overrides fullCaption.
   */
  val caption: String
    get() = throw UnsupportedOperationException()

  val fullCaption: String
    get() = throw UnsupportedOperationException()

  val message: String
    get() = when {
      // This detailed branch needs four counts to be non-null, while the directory counts may be
      // null; for example, 3 changed, 0 created and 1 removed give "3 files changed, 1 files
      // removed during …".
      finished && stats.changedFiles != null && stats.createdFiles != null && stats.removedFiles != null && stats.movedFiles != null -> {
        val str = listOfNotNull(
          stats.changedFiles?.takeIf { it > 0 }?.let { "$it files changed" },
          stats.createdFiles?.takeIf { it > 0 }?.let { "$it files created" },
          stats.removedFiles?.takeIf { it > 0 }?.let { "$it files removed" },
          stats.createdDirs?.takeIf { it > 0 }?.let { "$it directories created" },
          stats.removedDirs?.takeIf { it > 0 }?.let { "$it directories removed" },
          stats.movedFiles?.takeIf { it > 0 }?.let { "$it files moved" },
        ).takeIf {
          // Counts of zero or null are dropped, and if all are dropped the text is "Nothing
          // changed".
          it.isNotEmpty()
        }?.joinToString(", ") ?: "Nothing changed"
        "$str during $fullCaption"
      }

      finished && stats.affectedFiles != null -> "${stats.affectedFiles} files affected by $fullCaption"
      !finished && stats.affectedFiles != null -> "Applying $fullCaption to ${stats.affectedFiles} files"
      finished -> "Applied $fullCaption"
      else -> "Applying $fullCaption"
    }
}
