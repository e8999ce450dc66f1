package fleet.frontend

import androidx.compose.runtime.Composable
import com.jetbrains.rhizomedb.Entity
import fleet.frontend.navigation.RenderOptions
import fleet.kernel.plugins.ContributionPoint
import fleet.kernel.plugins.ContributionScope
import elnovia.ElnoviaContext
import kotlin.reflect.KClass

/**
 * Registers the renderer that draws entities of [entityClass] where a preview is shown (goto panel,
 * places); renderEntity falls back to the entityRenderer of the class when none is registered.
 */
@ContributionPoint
fun <T : Entity> ContributionScope.entityPreviewRenderer(
  entityClass: KClass<out T>,
  renderer: @Composable ElnoviaContext.(T, RenderOptions) -> Unit,
) {
  PreviewRenderEntity.new {
    it[PreviewRenderEntity.KClassAttr] = entityClass
    it[PreviewRenderEntity.RendererAttr] = RenderEntityEntityRendererClosure1x1(this@entityPreviewRenderer, renderer)
  }
}
