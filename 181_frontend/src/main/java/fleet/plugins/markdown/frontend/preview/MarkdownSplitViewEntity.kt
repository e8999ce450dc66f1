/*
 * Defines a database entity for a markdown split view that extends SplitViewEntity. It holds the
 * file address it shows and an optional reference to its preview entity.
 */
package fleet.plugins.markdown.frontend.preview

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags

import fleet.api.FileAddress
import fleet.frontend.ui.components.SplitViewEntity

data class MarkdownSplitViewEntity(override val eid: EID) : SplitViewEntity {
  companion object : EntityType<MarkdownSplitViewEntity>(MarkdownSplitViewEntity::class,
                                                         ::MarkdownSplitViewEntity,
                                                         SplitViewEntity) {
    /**
     * CASCADE_DELETE means that deleting the split view also deletes the preview it references.
     */
    val previewAttr = optionalRef<MarkdownPreviewEntity>("preview", RefFlags.CASCADE_DELETE)

    /**
     * Required, so every split view must be created with an address.
     */
    val addressAttr = requiredValue("address", FileAddress.serializer())
  }

  /**
   * Null when no preview is attached.
   */
  val preview: MarkdownPreviewEntity? by previewAttr

  val address: FileAddress by addressAttr
}
