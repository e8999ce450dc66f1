/*
 * Composable function object that places a header above caller-supplied content, both tied to one
 * captured text input state. The header closure is cached through Runtime.closure with
 * textInputState as its key, then handed to HeaderLayout. Inside the layout's content slot, a draw
 * closure is built from the theme's tool background color, and the content is wrapped in a
 * drawWithContent modifier that uses it.
 */
package fleet.settings.plugin

import androidx.compose.runtime.Composable

import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.drawscope.ContentDrawScope

import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme

import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.impl.Runtime
import elnovia.model.components.TextInputData
import elnovia.ui.components.HeaderLayout
import elnovia.ui.withModifier

internal class PluginsTabViewPluginsTabViewClosure1x2(private val textInputState: StateCell<TextInputData>) : @Composable (ElnoviaContext, @Composable (ElnoviaContext) -> Unit) -> Unit {
  @Composable override fun invoke(mainDetail: ElnoviaContext, content: @Composable (ElnoviaContext) -> Unit) {
    // closures are keyed by their captured values so they stay stable across recompositions
    @Suppress("UNCHECKED_CAST")
    val header = Runtime.closure(arrayOf<Any?>(textInputState),
                                 PluginsTabViewPluginsTabViewClosure1x2x1(textInputState)) as @Composable (ElnoviaContext) -> Unit
    // The theme color is read inside the content lambda and used as the cache key, so a theme
    // change yields a new draw closure.
    mainDetail.HeaderLayout(header, content = {
      val toolBackgroundColor = theme[ThemeKeys.toolBackground]
      @Suppress("UNCHECKED_CAST")
      val drawing = Runtime.closure(arrayOf<Any?>(toolBackgroundColor),
                                    PluginsTabViewPluginsTabViewClosure1x2x2x1(toolBackgroundColor)) as ContentDrawScope.() -> Unit
      withModifier(Modifier.drawWithContent(drawing), content)
    })
  }
}
