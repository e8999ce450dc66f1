/*
 * Declares the shared tab record: one user's focus, visibility and preview flags for a layout uid.
 */
package fleet.frontend.layout

import com.jetbrains.rhizomedb.CascadeDeleteBy
import com.jetbrains.rhizomedb.Indexed

import fleet.common.user.UserEntity
import fleet.kernel.SharedEntity

interface SharedTabEntity : SharedEntity {
  var focused: Boolean
  var visible: Boolean

  @CascadeDeleteBy
  var user: UserEntity

  /**
   * Indexed so that lookup can find tabs by this uid.
   */
  @Indexed
  var sharedTabUid: SharedLayoutId

  var previewTab: Boolean
}
