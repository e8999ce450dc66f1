/*
 * Represents an undo or redo step as a cross-file change entity. Its captions and message are
 * computed from the isRedo flag, the optional changeDescription and the inherited stats, and none
 * of them is stored.
 */
package fleet.plugins.misc.frontend.undo

import fleet.frontend.undo.CrossFileChangeEntity

interface UndoChangeEntity : CrossFileChangeEntity {
  var isRedo: Boolean

  var changeDescription: String?

  override val caption: String
    get() = if (isRedo) "Redo" else "Undo"

  /**
   * A null or empty description gives a bare caption. For example, isRedo true with description
   * "Rename" gives "Redo 'Rename'".
   */
  override val fullCaption: String
    get() = when {
      isRedo && changeDescription.isNullOrEmpty() -> "Redo"
      isRedo -> "Redo '${changeDescription}'"
      changeDescription.isNullOrEmpty() -> "Undo"
      else -> "Undo '${changeDescription}'"
    }

  override val message: String
    get() = stats.let {
      val affectedFiles = it.affectedFiles
      val totalChanges = it.totalChanges
      when {
        // For example, 3 changes in 2 files gives "3 changes in 2 files reverted during Undo". A
        // total of 1 or less, or a null total, falls back to super.message.
        totalChanges != null && affectedFiles != null && totalChanges > 1 -> "${totalChanges} changes in ${affectedFiles} files reverted during ${fullCaption}"
        totalChanges != null && totalChanges           > 1 -> "${totalChanges} changes reverted during ${fullCaption}"
        else                                               -> super.message
      }
    }

}
