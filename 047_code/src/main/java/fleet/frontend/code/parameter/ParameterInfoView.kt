/*
 * Renders the editor's parameter-info popup from a ParameterInfoEntity, whose list of
 * ParameterInfoResult entries is shown in a vertically scrolling column. When there are several
 * entries and one is highlighted, only that one is shown unless showAll is set, and a "Show
 * all"/"Hide" link with the ShowParameterInfo shortcut sits above the list. Each entry is styled
 * by whether it is applicable and has a non-empty highlighting range.
 */
package fleet.frontend.code.parameter

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.buildThemedAnnotatedString
import fleet.compose.theme.defaultPopupModifier
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.text.ElnoviaParagraphStyle
import fleet.compose.theme.theme
import fleet.frontend.editorPopupRenderer
import fleet.kernel.plugins.ContributionScope
import fleet.protocol.code.parameterInfo.ParameterInfoResult

import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.model.CommonTrigger
import elnovia.scope
import elnovia.state
import elnovia.ui.components.scroll
import elnovia.ui.components.triggerToShortcut
import elnovia.ui.core.ScrollDirection
import elnovia.ui.core.ScrollState
import elnovia.ui.text.Link
import elnovia.ui.withModifier

fun ContributionScope.parameterInfoPopupView() {
  editorPopupRenderer(ParameterInfoEntity::class, ParameterInfoViewParameterInfoPopupViewClosure)
}

private const val maxTooltipWidth = 600

@Composable
internal fun ElnoviaContext.parameterInfoPopup(
  state: ParameterInfoEntity,
  scrollState: StateCell<ScrollState> = state(ParameterInfoViewParameterInfoPopupClosure),
) {

  // With no entries nothing is emitted at all, not even the empty popup frame.
  if (state.infos.isEmpty()) return

  Column(
    modifier = defaultPopupModifier
  ) {
    val highlightedInfo = state.infos.firstOrNull { it.isHighlighted }
    // Example: three entries with the second highlighted and showAll false shows only the second
    // plus a "Show all" link; with showAll true all three are listed and the link reads "Hide".
    // One entry, or no highlighted entry, lists everything with no link.
    val shouldShowToggleView = state.infos.size > 1 && highlightedInfo != null
    val visibleParameters = when {
      state.showAll -> state.infos
      // The non-null assertion cannot fail here because shouldShowToggleView already requires
      // highlightedInfo to be non-null.
      shouldShowToggleView -> listOf(highlightedInfo!!)
      else -> state.infos
    }

    if (shouldShowToggleView) {
      parameterInfoToggleView(if (state.showAll) "Hide" else "Show all")
    }

    scroll(ScrollDirection.VERTICAL, using = scrollState) {
      // IntrinsicSize.Max sizes the column to its widest entry, so each entry's fillMaxWidth
      // background spans that same width.
      Column(modifier = Modifier.width(IntrinsicSize.Max)) {
        for (parameterResultInfo in visibleParameters) {
          // keyed by the entry so each one keeps its own scope
          scope(parameterResultInfo) {
            // The highlighted entry gets a distinct background only when the full list is shown;
            // when it is shown alone it keeps the popup background.
            val entryColor = if (parameterResultInfo.isHighlighted && state.showAll) {
              theme[ThemeKeys.backgroundSecondary]
            }
            else {
              theme[ThemeKeys.popupBackground]
            }

            withModifier(Modifier.background(entryColor).padding(horizontal = 8.dp, vertical = 4.dp).fillMaxWidth()) {
              parameterInfoEntry(info = parameterResultInfo)
            }
          }
        }
      }
    }
  }
}

@Composable
internal fun ElnoviaContext.parameterInfoEntry(info: ParameterInfoResult) {
  // Caps every entry at 600 dp so long signatures wrap rather than widen the popup.
  withModifier(Modifier.widthIn(max = maxTooltipWidth.dp)) {
    when {
      // An applicable entry with a zero-length highlighting range falls through to the plain
      // primary-colour text; inapplicable entries use the disabled colour.
      info.isApplicable && info.highlightingRange.length > 0L -> {
        UiText(text = buildThemedAnnotatedString(ParameterInfoViewParameterInfoEntryClosure1x1(info)),
               textStyle = TextStyleKeys.Code,
               paragraphStyle = ElnoviaParagraphStyle.multiline)
      }
      info.isApplicable -> {
        UiText(text = info.text,
               color = theme[ThemeKeys.textPrimary],
               textStyle = TextStyleKeys.Code,
               paragraphStyle = ElnoviaParagraphStyle.multiline)
      }
      else -> {
        UiText(text = info.text,
               color = theme[ThemeKeys.textDisabled],
               textStyle = TextStyleKeys.Code,
               paragraphStyle = ElnoviaParagraphStyle.multiline)
      }
    }

  }
}

@Composable
private fun ElnoviaContext.parameterInfoToggleView(title: String) {
  Row(modifier = Modifier.padding(8.dp)) {
    val shortcut = triggerToShortcut(CommonTrigger.ShowParameterInfo)
    Link(title, onClick = ParameterInfoViewParameterInfoToggleViewClosure1x1)
    Spacer(Modifier.width(8.dp))
    // No shortcut text is drawn when the trigger has no shortcut bound.
    shortcut?.let {
      UiText(it.toString(), color = theme[ThemeKeys.textDimmed], textStyle = TextStyleKeys.Default)
    }
  }
}
