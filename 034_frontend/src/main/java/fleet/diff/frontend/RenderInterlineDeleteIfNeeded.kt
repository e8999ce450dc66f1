package fleet.diff.frontend

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable

import fleet.kernel.plugins.PluginScope

import elnovia.model.components.editor.TextAttributesKey

/**
 * The button that closes the diff of an interline, drawn in this box when [isShown]: a strip fading
 * into the diff background, then the button, kept clear of the scrollbar by [scrollBarWidth] pixels.
 */
@Composable
internal fun BoxScope.renderInterlineDeleteIfNeeded(
  interline: DiffInterline,
  pluginScope: PluginScope,
  scrollBarWidth: Int,
  diffEditorBackground: TextAttributesKey,
  isShown: Boolean,
) {
  if (isShown) {
    DiffInterlineViewRenderDiffInterlineClosure1x2(diffEditorBackground, scrollBarWidth, pluginScope, interline).invoke(this)
  }
}
