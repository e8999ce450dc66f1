/*
 * Registers a gallery example named "Basic". Its content closure captures the plugin scope and
 * renders browserExample with it inside a numbered scope on the context it receives.
 */
package fleet.plugins.jcef.frontend

import fleet.compose.theme.components.gallery.Gallery
import fleet.kernel.plugins.PluginScope
import elnovia.ElnoviaContext

internal class JcefGalleryExampleRegisterJcefGalleryExampleClosure1x2(private val pluginScope: PluginScope) : (Gallery) -> Unit {
  override fun invoke(gallery: Gallery) {
    gallery.example(name = "Basic", content = elnovia.impl.Runtime.closure(arrayOf(pluginScope)) { `$context`: ElnoviaContext ->
      `$context`.enterScope(34)
      browserExample(`$context`, pluginScope)
      `$context`.exitScope()
    }
    )
  }
}
