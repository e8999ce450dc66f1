/*
 * Renders the warning banner itself. WarningBanner receives InteractivityBannerWarningContent as
 * its content and calls it with a FlowRowScope. This object is what InteractivityBannerOpacityBox
 * passes to withModifier together with the alpha modifier.
 */
package fleet.mercury.frontend.compose

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.FlowRowScope
import elnovia.ElnoviaContext
import elnovia.impl.Runtime

@Suppress("NAME_SHADOWING", "FunctionName", "RedundantVisibilityModifier", "RedundantUnitReturnType", "PropertyName", "RemoveRedundantQualifierName", "UNUSED_ANONYMOUS_PARAMETER", "UNUSED_PARAMETER", "UNUSED_VARIABLE", "LocalVariableName", "RedundantSemicolon", "RedundantLambdaOrAnonymousFunction", "USELESS_CAST", "REDUNDANT_NULLABLE")
internal object InteractivityBannerWithModifier : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(_context_wx: ElnoviaContext) {
val _context_wx: ElnoviaContext = _context_wx as ElnoviaContext;
    Runtime.enterScope(_context_wx, 297);
    _context_wx.WarningBanner(content = Runtime.closure(arrayOf<Any?>(), InteractivityBannerWarningContent) as @Composable (FlowRowScope) -> Unit);
    Runtime.exitScope(_context_wx);
  }
}
