/*
 * Implements AiAttachment as popup submenu entries. Each entry carries the popup Type it stands
 * for and reuses its name as popup text, key and name(). The inlay text is empty, and link and
 * content are null.
 */
package fleet.ai.frontend

import fleet.ai.common.ext.ellipsise
import fleet.ai.frontend.api.internal.AiAttachmentsPopup
import fleet.frontend.icons.IconKeys
import elnovia.model.ThemeKey

/**
 * Submenu for an attachment popup
 */
sealed class AiAttachmentSubmenu(val name: String,
                                 val popupType: AiAttachmentsPopup.Type,
                                 override val grayText: String,
                                 override val popupIconKey: ThemeKey<String>) : AiAttachment {
  /**
   * Back maps to the Mention popup type and has empty gray text.
   */
  data object Back : AiAttachmentSubmenu("Back", AiAttachmentsPopup.Type.Mention, "", IconKeys.arrowLeft)

  /**
   * The label is "Git" passed through ellipsise.
   */
  data object Vcs :
    AiAttachmentSubmenu("Git".ellipsise(), AiAttachmentsPopup.Type.Vcs, "", IconKeys.Vcs.vcs)

  override val popupText: String = name
  override val key: String = name
  override val inlayText: String = ""
  override val markdownLink: Nothing? = null
  override fun name(): String = name
  override suspend fun content(): String? = null
}
