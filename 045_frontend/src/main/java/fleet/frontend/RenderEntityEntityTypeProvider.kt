/*
 * Supplies the rhizomedb schema with the eleven renderer entity types behind the frontend render
 * registry: general, preview, dialog, tab header and status bar, popup and editor-line renderers.
 */
package fleet.frontend

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object RenderEntityEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> {
      return listOf(
        RenderEntity,
        DialogRendererEntity,
        PreviewRenderEntity,
        EditorPopupFactoryEntity,
        TabHeaderRendererEntity,
        TabStatusBarRendererEntity,
        InterlineRendererEntity,
        InlayRendererEntity,
        GutterWidgetRendererEntity,
        FoldRendererEntity,
        PostlineRendererEntity
      )
  }

}
