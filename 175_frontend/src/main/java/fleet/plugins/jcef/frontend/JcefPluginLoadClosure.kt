package fleet.plugins.jcef.frontend

import fleet.frontend.navigation.RenderOptions
import elnovia.ElnoviaContext

/**
 * Renderer for a JcefBrowserEntity; the options are ignored, so each entity renders the same way.
 */
internal object JcefPluginLoadClosure : (ElnoviaContext, JcefBrowserEntity, RenderOptions) -> Unit {
    override fun invoke(entityRenderer: ElnoviaContext, entity: JcefBrowserEntity, options: RenderOptions) {
        entityRenderer.Browser(entity)
    }
}
