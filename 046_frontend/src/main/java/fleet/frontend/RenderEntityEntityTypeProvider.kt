/*
 * Supplies a fixed list of ten rendering-related entity types through the EntityTypeProvider
 * interface.
 */
package fleet.frontend

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object RenderEntityEntityTypeProvider : EntityTypeProvider {
  /**
   * Each call builds a new list, in source order and without duplicates.
   */
  override fun getEntityTypes(): List<EntityType<*>> = listOf(
    RenderEntity,
    PreviewRenderEntity,
    EditorPopupFactoryEntity,
    TabHeaderRendererEntity,
    TabStatusBarRendererEntity,
    InterlineRendererEntity,
    InlayRendererEntity,
    GutterWidgetRendererEntity,
    FoldRendererEntity,
    PostlineRendererEntity,
  )
}
