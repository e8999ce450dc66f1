/*
 * Lays out the banner's warning line inside a flow row: a 16×16 dp warning icon, a 4 dp gap, then
 * the text saying the preview is not interactive.
 */
package fleet.mercury.frontend.compose

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.UiText
import fleet.compose.theme.text.ElnoviaParagraphStyle
import elnovia.ElnoviaContext
import elnovia.impl.Runtime

@Suppress("NAME_SHADOWING", "FunctionName", "RedundantVisibilityModifier", "RedundantUnitReturnType", "PropertyName", "RemoveRedundantQualifierName", "UNUSED_ANONYMOUS_PARAMETER", "UNUSED_PARAMETER", "UNUSED_VARIABLE", "LocalVariableName", "RedundantSemicolon", "RedundantLambdaOrAnonymousFunction", "USELESS_CAST", "REDUNDANT_NULLABLE")
internal object InteractivityBannerWarningContent : @Composable (FlowRowScope) -> Unit {
  /**
   * Receives the FlowRowScope that WarningBanner hands to its content; children are emitted in
   * call order, so the icon, spacer and text appear in that sequence.
   */
  @Composable override fun invoke(_context_wx: FlowRowScope) {
// The row scope is cast to ElnoviaContext because the Elnovia calls below need it; a scope of any
// other type fails here with ClassCastException.
val _context_wx: ElnoviaContext = _context_wx as ElnoviaContext;
    // Each child call sits between its own enterScope and exitScope pair; a new child needs the
    // same bracketing, with every enterScope closed before the next one opens.
    Runtime.enterScope(_context_wx, 294);
    _context_wx.Icon(fleet.frontend.icons.IconKeys.warning, DpSize(16.dp, 16.dp));
    Runtime.exitScope(_context_wx);
    Runtime.enterScope(_context_wx, 295);
    _context_wx.Spacer(modifier = androidx.compose.ui.Modifier.width(4.dp));
    Runtime.exitScope(_context_wx);
    Runtime.enterScope(_context_wx, 296);
    _context_wx.UiText("This preview is not interactive", paragraphStyle = ElnoviaParagraphStyle.multiline);
    Runtime.exitScope(_context_wx);
  }
}
