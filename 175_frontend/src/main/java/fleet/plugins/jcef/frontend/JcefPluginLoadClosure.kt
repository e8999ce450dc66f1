/*
 * Renders a JcefBrowserEntity within Compose by calling Browser on the given ElnoviaContext.
 */
package fleet.plugins.jcef.frontend

import androidx.compose.runtime.Composable

import fleet.frontend.navigation.RenderOptions
import elnovia.ElnoviaContext

/**
 * As a singleton function object, it can be passed wherever a composable renderer with this
 * signature is expected.
 */
internal object JcefPluginLoadClosure : @Composable (ElnoviaContext, JcefBrowserEntity, RenderOptions) -> Unit {
    @Composable override fun invoke(entityRenderer: ElnoviaContext, entity: JcefBrowserEntity, options: RenderOptions) {
        entityRenderer.Browser(entity)
    }
}
