/*
 * Registers the schema for ProblemsViewRendererImpl entities. It declares the runtime superclass
 * chain LegacyEntity, ProblemsViewRenderer and ProblemsViewRendererImpl, then hands back the
 * factory that builds those entities.
 */
package fleet.frontend.code.daemon.ui

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

import fleet.frontend.ui.editor.ProblemsViewRenderer

object ProblemsViewRendererImplGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(ProblemsViewRenderer::class)
    RTsuperclass(ProblemsViewRendererImpl::class)
    // The returned factory's create builds ProblemsViewRendererImplGeneratedImpl instances.
    return ProblemsViewRendererImplGeneratedSchema()
  }
}
