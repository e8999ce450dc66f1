/*
 * Shows an "Open in Editor" link whose click opens the stack trace carried by progress. The scope
 * and progress given at construction go unchanged into a new OpenInEditorHandler and are also
 * listed in the array passed to Runtime.closure.
 */
package fleet.mercury.frontend.compose

import androidx.compose.runtime.Composable

import fleet.mercury.protocol.compose.PreviewProgress
import kotlinx.coroutines.CoroutineScope
import elnovia.ElnoviaContext
import elnovia.impl.Runtime
import elnovia.ui.events.HandlerScope
import elnovia.ui.text.Link

@Suppress("NAME_SHADOWING", "FunctionName", "RedundantVisibilityModifier", "RedundantUnitReturnType", "PropertyName", "RemoveRedundantQualifierName", "UNUSED_ANONYMOUS_PARAMETER", "UNUSED_PARAMETER", "UNUSED_VARIABLE", "LocalVariableName", "RedundantSemicolon", "RedundantLambdaOrAnonymousFunction", "USELESS_CAST", "REDUNDANT_NULLABLE")
internal class OpenInEditorLink(private val scope: CoroutineScope, private val progress: PreviewProgress) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(_context_wx: ElnoviaContext) {
val _context_wx: ElnoviaContext = _context_wx as ElnoviaContext;
    Runtime.enterScope(_context_wx, 278);
    // The result of Runtime.closure is cast to the handler's function type; a value of any other
    // type fails here with ClassCastException.
    _context_wx.Link("Open in Editor", onClick = Runtime.closure(arrayOf<Any?>(scope, progress), OpenInEditorHandler(scope, progress)) as Function1<HandlerScope, Unit>);
    Runtime.exitScope(_context_wx);
  }
}
