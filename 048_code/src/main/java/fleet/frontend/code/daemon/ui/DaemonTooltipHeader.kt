package fleet.frontend.code.daemon.ui

import androidx.compose.runtime.Composable

import androidx.compose.ui.Modifier

import fleet.compose.theme.components.UiText
import fleet.compose.theme.text.ElnoviaParagraphStyle
import fleet.frontend.code.documentation.DaemonTooltipData

import elnovia.ElnoviaContext

/**
 * The description of a daemon highlight, wrapped over as many lines as it needs.
 */
@Composable
internal fun ElnoviaContext.daemonTooltipHeader(data: DaemonTooltipData, modifier: Modifier = Modifier) {
  UiText(data.description, modifier = modifier, paragraphStyle = ElnoviaParagraphStyle.multiline)
}
