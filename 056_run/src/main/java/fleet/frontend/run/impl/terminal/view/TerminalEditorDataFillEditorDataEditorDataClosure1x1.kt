/*
 * Draws an inlay in Compose. A ComposableTextInlay is shown as UiText, styled from the editor
 * scheme's composableText attributes over the code text style. Any other inlay is handed to its
 * own renderer, and if it has none, nothing is drawn.
 */
package fleet.frontend.run.impl.terminal.view

import androidx.compose.runtime.Composable

import andel.lines.Inlay

import fleet.compose.theme.components.UiText
import fleet.compose.theme.getTheme
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.keys.textAttrs
import fleet.frontend.renderer

import elnovia.ElnoviaContext
import elnovia.model.editorScheme

internal object TerminalEditorDataFillEditorDataEditorDataClosure1x1 : @Composable (ElnoviaContext, Inlay) -> Unit {
    @Composable override fun invoke(context: ElnoviaContext, inlay: Inlay) {
            with(context) {
              if (inlay is ComposableTextInlay) {
                val inlayAttrs = getTheme(context).textAttrs(editorScheme.composableText)
                val embeddedTextSpec = getTheme(context).textSpec(TextStyleKeys.code)
                UiText(
                  inlay.composableText,
                  inlayAttrs.foregroundColor ?: getTheme(context).get(ThemeKeys.textPrimary),
                  textSpec = inlayAttrs.fontModifier?.let { embeddedTextSpec.copy(fontSpec = it.apply(embeddedTextSpec.fontSpec)) },
                  backgroundColor = inlayAttrs.backgroundColor
                )
              }
              else inlay.renderer?.invoke(this, inlay)
            }
    }
}
