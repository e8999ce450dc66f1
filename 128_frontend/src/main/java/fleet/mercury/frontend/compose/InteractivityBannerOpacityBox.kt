/*
 * Fades the banner content while it is hovered. The hover State picks a target alpha,
 * animateFloatAsState eases toward that target, and the animated value is applied as an alpha
 * modifier around InteractivityBannerWithModifier.
 */
package fleet.mercury.frontend.compose

import androidx.compose.runtime.Composable

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.State
import androidx.compose.ui.draw.alpha
import elnovia.ElnoviaContext
import elnovia.impl.Runtime
import elnovia.ui.withModifier

@Suppress("NAME_SHADOWING", "FunctionName", "RedundantVisibilityModifier", "RedundantUnitReturnType", "PropertyName", "RemoveRedundantQualifierName", "UNUSED_ANONYMOUS_PARAMETER", "UNUSED_PARAMETER", "UNUSED_VARIABLE", "LocalVariableName", "RedundantSemicolon", "RedundantLambdaOrAnonymousFunction", "USELESS_CAST", "REDUNDANT_NULLABLE")
internal class InteractivityBannerOpacityBox(private val userIsHoveringBanner: State<Boolean>) : @Composable (BoxScope) -> Unit {
  @Composable override fun invoke(_context_wx: BoxScope) {
val _context_wx: ElnoviaContext = _context_wx as ElnoviaContext;
    Runtime.enterScope(_context_wx, 293);
    // The target is 0.1 while hovered and 1.0 otherwise, reached over 200 ms; for example,
    // hovering starts a fade from 1.0 toward 0.1, and leaving halfway retargets to 1.0 from the
    // current value.
    val opacity: State<Float> = animateFloatAsState(targetValue = if (userIsHoveringBanner.value) 0.1f else 1.0f, animationSpec = tween(200));
    Runtime.exitScope(_context_wx);
    Runtime.enterScope(_context_wx, 298);
    _context_wx.withModifier(androidx.compose.ui.Modifier.alpha(opacity.value), Runtime.closure(arrayOf<Any?>(), InteractivityBannerWithModifier) as @Composable (ElnoviaContext) -> Unit);
    Runtime.exitScope(_context_wx);
  }
}
