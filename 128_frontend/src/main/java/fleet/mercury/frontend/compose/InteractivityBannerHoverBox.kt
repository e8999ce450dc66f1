/*
 * Tracks whether the pointer is over the banner and passes that flag to the opacity layer. The
 * hoverable modifier on the Box feeds hover events into one remembered MutableInteractionSource,
 * and the same source is read back as a State<Boolean>.
 */
package fleet.mercury.frontend.compose

import androidx.compose.runtime.Composable

import androidx.compose.foundation.hoverable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.noriaCollectIsHoveredAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import elnovia.ElnoviaContext
import elnovia.impl.Runtime

@Suppress("NAME_SHADOWING", "FunctionName", "RedundantVisibilityModifier", "RedundantUnitReturnType", "PropertyName", "RemoveRedundantQualifierName", "UNUSED_ANONYMOUS_PARAMETER", "UNUSED_PARAMETER", "UNUSED_VARIABLE", "LocalVariableName", "RedundantSemicolon", "RedundantLambdaOrAnonymousFunction", "USELESS_CAST", "REDUNDANT_NULLABLE")
internal object InteractivityBannerHoverBox : @Composable (BoxScope) -> Unit {
  @Composable override fun invoke(_context_wx: BoxScope) {
val _context_wx: ElnoviaContext = _context_wx as ElnoviaContext;
    Runtime.enterScope(_context_wx, 292);
    // Keyed on Unit, which never changes, so one source lives across recompositions; a new one
    // each time would lose the hover interactions already recorded.
    val interactionSource: MutableInteractionSource = _context_wx.remember(Unit) {
      MutableInteractionSource()
    };
    Runtime.exitScope(_context_wx);
    val userIsHoveringBanner: State<Boolean> = interactionSource.noriaCollectIsHoveredAsState(_context_wx);
    // The State object, not its value, goes to the child, so the child reads the current hover
    // flag itself each time it runs.
    _context_wx.Box(modifier = androidx.compose.ui.Modifier.hoverable(interactionSource), content = Runtime.closure(arrayOf<Any?>(), InteractivityBannerOpacityBox(userIsHoveringBanner)) as @Composable (BoxScope) -> Unit);
  }
}
