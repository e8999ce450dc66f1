/*
 * Renders an "Edit in settings.json" link for a window and wires its click to a nested closure
 * that gets the same plugin scope, document supplier and window.
 */
package fleet.frontend.settings.layout

import androidx.compose.runtime.Composable

import fleet.common.document.DocumentEntity
import fleet.frontend.layout.WindowEntity
import fleet.kernel.plugins.PluginScope
import elnovia.ElnoviaContext
import elnovia.ui.text.Link

internal class TableOfContentTableOfContentClosure1x1x1x1(private val pluginScope: PluginScope, private val getOrCreateDocument: suspend () -> DocumentEntity?, private val window: WindowEntity) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(withModifier: ElnoviaContext) {
    // enterScope and exitScope bracket the Link call on the same context and must stay paired.
    elnovia.impl.Runtime.enterScope(withModifier, 203)
    // The three captured values are passed both in the array and to the nested closure's
    // constructor.
    withModifier.Link("Edit in settings.json", onClick = elnovia.impl.Runtime.closure(arrayOf<Any?>(pluginScope, getOrCreateDocument, window), TableOfContentTableOfContentClosure1x1x1x1x1(pluginScope, getOrCreateDocument, window)))
    elnovia.impl.Runtime.exitScope(withModifier)
  }
}
