/*
 * Registers the entity type by naming its three supertypes through RTsuperclass on the schema
 * builder, then hands back the factory that creates its instances.
 */
package fleet.frontend.stickyLinesView

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

import fleet.frontend.ui.editor.StickyLinesViewRenderer

object StickyLinesViewRendererImplGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(StickyLinesViewRenderer::class)
    RTsuperclass(StickyLinesViewRendererImpl::class)
    // A fresh schema object serves as the factory; its create method builds each entity.
    return StickyLinesViewRendererImplGeneratedSchema()
  }
}
