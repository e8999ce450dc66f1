/*
 * Builds the composable content of a debug value cell and picks one of three layouts. A variable
 * presentation with a single default-styled fragment goes to
 * renderSingleFragmentVariablePresentation. When an entity is present, each fragment is drawn with
 * its own style. Otherwise all fragments are joined into one line. Any hint is then appended in
 * secondary text color.
 */
package fleet.frontend.debug

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import fleet.common.debug.DebugEntity
import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.buildStringWithMatcher
import fleet.compose.theme.contrast
import fleet.compose.theme.graphics.applyAlpha
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.text.TextSpec
import fleet.protocol.debug.DebugValuePresentation
import fleet.protocol.debug.DebugVariablePresentation
import fleet.protocol.debug.TextAttributes

import elnovia.ElnoviaContext
import elnovia.model.ThemeKey
import elnovia.ui.components.tree.TreeItemOpts

internal fun DebugViewDebugValueCellRendererClosure2x1x1x1(
  context: ElnoviaContext,
  color: Color,
  presentation: DebugValuePresentation,
  treeItemOpts: TreeItemOpts,
  textStyleKey: ThemeKey<TextSpec>,
  colors: ItemCellColors,
  entity: DebugEntity?,
): @Composable RowScope.() -> Unit = {
  val adjustedColor = color.applyAlpha(contrast)
  val fragments = presentation.textFragments.fragments
  when {
    // singleOrNull gives null for zero or several fragments, so this branch needs exactly one
    // fragment with default attributes.
    presentation is DebugVariablePresentation && fragments.singleOrNull()?.attributes == TextAttributes.Default -> {
      renderSingleFragmentVariablePresentation(presentation, treeItemOpts, textStyleKey, adjustedColor, colors)
    }
    entity != null -> {
      for (textFragment in fragments) {
        // Each fragment's attributes choose its style and color, so textStyleKey and adjustedColor
        // are not used here.
        val (textSpec, color) = context.getElnoviaTextSpecAndColor(textFragment.attributes)
        UiText(
          buildStringWithMatcher(
            textFragment.text.asSingleLine(),
            treeItemOpts.matcher,
            textSpec,
            color,
          ),
          textStyleKey = textSpec
        )
        if (textFragment.text.endsWith(" ")) {
          // a trailing space is shown as a narrow spacer
          Spacer(Modifier.width(2.dp))
        }
      }
    }
    else -> {
      // Fragments are joined with no separator, and one style and adjustedColor cover the whole
      // line.
      UiText(
        buildStringWithMatcher(
          (fragments.joinToString("", transform = DebugViewDebugValueCellRendererClosure2x1x1x1x1)).asSingleLine(),
          treeItemOpts.matcher,
          textStyleKey,
          adjustedColor,
        ),
        textStyleKey = TextStyleKeys.default
      )
    }
  }
  presentation.hint?.let {
    // The leading space keeps the hint apart from the value; a null hint draws nothing.
    UiText(" $it", colors.secondaryText, textStyleKey)
  }
}
