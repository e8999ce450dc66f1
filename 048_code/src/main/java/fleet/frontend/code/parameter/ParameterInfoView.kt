/*
 * Registers an editor popup for ParameterInfoEntity and draws its signature results inside a
 * scrollable column. When there are several results and one is highlighted, the popup collapses to
 * that one signature unless showAll is set, and it adds a toggle link and the parameter-info
 * shortcut. parameterInfoEntry draws each result. Its colour depends on whether the result
 * applies, and the matched range is tinted. The scroll position is kept in a StateCell that starts
 * as an empty ScrollState.
 */
package fleet.frontend.code.parameter

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.compose.theme.defaultPopupModifier
import fleet.compose.theme.theme
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.buildThemedAnnotatedString
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.text.ElnoviaParagraphStyle
import fleet.frontend.editorPopupRenderer
import fleet.kernel.plugins.ContributionScope
import fleet.protocol.code.parameterInfo.ParameterInfoResult

import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.state
import elnovia.model.CommonTrigger
import elnovia.ui.withModifier
import elnovia.ui.components.scroll
import elnovia.ui.components.triggerToShortcut
import elnovia.ui.core.ScrollDirection
import elnovia.ui.core.ScrollState
import elnovia.ui.text.Link

/**
 * Binds ParameterInfoEntity to ParameterInfoViewParameterInfoPopupViewClosure as the popup's
 * content renderer.
 */
fun ContributionScope.parameterInfoPopupView() {
  editorPopupRenderer<ParameterInfoEntity>(ParameterInfoEntity, ParameterInfoViewParameterInfoPopupViewClosure)
}

@Composable
internal fun ElnoviaContext.parameterInfoPopup(
  state: ParameterInfoEntity,
  scrollState: StateCell<ScrollState> = state { ScrollState.empty() },
) {
  // With no results nothing is drawn, not even the popup frame.
  if (state.infos.isEmpty()) return
  Column(modifier = defaultPopupModifier) {
    val highlightedInfo = state.infos.find { it.isHighlighted }
    // Both conditions are needed. For example, three results with none highlighted show all three
    // and no toggle, because there is no single signature to collapse to.
    val expandable = state.infos.size > 1 && highlightedInfo != null
    // Collapsed popup shows only the highlighted signature
    val filteredInfos = if (!state.showAll && expandable) {
      // The non-null assertion holds because expandable implies that highlightedInfo is not null.
      listOf(highlightedInfo!!)
    }
    else {
      state.infos
    }
    if (expandable) {
      // The label names the action a click takes: "Hide" while everything is shown, "Show all"
      // while collapsed.
      parameterInfoToggleView(title = if (state.showAll) "Hide" else "Show all")
    }
    // Only filteredInfos reach the scrolled rows, and the entity goes with them so that rows can
    // tell whether showAll is on.
    scroll(ScrollDirection.VERTICAL, state = scrollState, content = ParameterInfoViewParameterInfoPopupClosure2x1(filteredInfos, state))
  }
}

@Composable
internal fun ElnoviaContext.parameterInfoEntry(info: ParameterInfoResult) {
  // Caps each entry at 600 dp, and the multiline paragraph style lets long signatures wrap instead
  // of widening the popup.
  withModifier(Modifier.widthIn(max = 600.dp)) {
    when {
      // A result that applies and has a non-empty range gets range highlighting. One that applies
      // with an empty range is plain primary text. Any other result is drawn in the disabled
      // colour.
      info.isApplicable && info.highlightingRange.length > 0L -> {
        val text = buildThemedAnnotatedString {
          text(info.text, TextStyleKeys.code, color = theme[ThemeKeys.textPrimary])
          // The Long offsets are narrowed to Int, and that slice of the primary-coloured text is
          // recoloured with parameterInfoMatchText.
          style(info.highlightingRange.start.toInt(), info.highlightingRange.end.toInt(), TextStyleKeys.code, color = theme[ThemeKeys.parameterInfoMatchText])
        }
        UiText(
          text = text,
          textStyle = TextStyleKeys.code,
          paragraphStyle = ElnoviaParagraphStyle.multiline
        )
      }
      info.isApplicable -> {
        UiText(
          text = info.text,
          color = theme[ThemeKeys.textPrimary],
          textStyle = TextStyleKeys.code,
          paragraphStyle = ElnoviaParagraphStyle.multiline
        )
      }
      else -> {
        UiText(
          text = info.text,
          color = theme[ThemeKeys.textDisabled],
          textStyle = TextStyleKeys.code,
          paragraphStyle = ElnoviaParagraphStyle.multiline
        )
      }
    }

  }
}

@Composable
private fun ElnoviaContext.parameterInfoToggleView(title: String) {
  Row(modifier = Modifier.padding(8.dp)) {
    // The shortcut can be null, for example when the trigger has no binding, and then only the
    // link is drawn.
    val shortcut = triggerToShortcut(CommonTrigger.ShowParameterInfo)
    Link(title, onClick = ParameterInfoViewParameterInfoToggleViewClosure1x1)
    Spacer(Modifier.width(8.dp))
    if (shortcut != null) {
      UiText(shortcut.toString(), textStyle = TextStyleKeys.default, color = theme[ThemeKeys.textDimmed])
    }
  }
}
