/*
 * DSL receiver where a view registers its composable status bar renderer.
 */
package fleet.frontend.navigation

import androidx.compose.runtime.Composable
import fleet.kernel.plugins.PluginDsl

import elnovia.ElnoviaContext

@PluginDsl
interface ViewStatusBarBuilder {
  fun renderer(body: @Composable ElnoviaContext.() -> Unit)
}
