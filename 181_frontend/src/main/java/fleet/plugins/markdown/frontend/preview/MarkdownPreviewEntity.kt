package fleet.plugins.markdown.frontend.preview

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags
import fleet.plugins.jcef.frontend.JcefBrowserEntity
import kotlinx.coroutines.flow.MutableSharedFlow

/** A markdown preview: the browser that shows it and the flow of rendered contents to show. */
data class MarkdownPreviewEntity(override val eid: EID) : Entity {
  companion object : EntityType<MarkdownPreviewEntity>(MarkdownPreviewEntity::class, ::MarkdownPreviewEntity) {
    /** Deleting the preview also deletes its browser. */
    val browserViewAttr = requiredRef<JcefBrowserEntity>("browserView", RefFlags.CASCADE_DELETE)

    /** Transient: the flow lives only in memory. */
    val updatesAttr = requiredTransient<MutableSharedFlow<PreviewUpdate>>("updates")
  }

  val browserView: JcefBrowserEntity by browserViewAttr

  val updates: MutableSharedFlow<PreviewUpdate> by updatesAttr
}
