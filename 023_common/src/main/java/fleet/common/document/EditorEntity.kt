package fleet.common.document

import com.jetbrains.rhizomedb.CascadeDeleteBy

import fleet.common.user.UserEntity

/**
 * See docs for [DocumentRetainerEntity]
 */
interface EditorEntity : DocumentRetainerEntity {
  /**
   * The editor is deleted along with the user it belongs to.
   */
  @CascadeDeleteBy
  var user: UserEntity

  /**
   * Deleting the document also deletes every editor showing it.
   */
  @CascadeDeleteBy
  override var document: DocumentEntity

  /**
   * Indicates if the editor is visible to the user
   */
  var visible: Boolean

  /**
   * Indicates if the editor tab is focused (selected) in the UI.
   */
  var focused: Boolean
}
