/*
 * Click handler for the Open in Editor link. It launches OpenStacktraceCoroutine in the given
 * scope and returns at once, so the click does not wait for the document to open.
 */
package fleet.mercury.frontend.compose

import fleet.mercury.protocol.compose.PreviewProgress
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import elnovia.ui.events.HandlerScope

@Suppress("NAME_SHADOWING", "FunctionName", "RedundantVisibilityModifier", "RedundantUnitReturnType", "PropertyName", "RemoveRedundantQualifierName", "UNUSED_ANONYMOUS_PARAMETER", "UNUSED_PARAMETER", "UNUSED_VARIABLE", "LocalVariableName", "RedundantSemicolon", "RedundantLambdaOrAnonymousFunction", "USELESS_CAST", "REDUNDANT_NULLABLE")
internal class OpenInEditorHandler(private val scope: CoroutineScope, private val progress: PreviewProgress) : Function1<HandlerScope, Unit> {
  override fun invoke(_context_wx: HandlerScope) {
    // If scope is already cancelled, the launched job is cancelled too and no document opens.
    scope.launch {
      OpenStacktraceCoroutine(progress).execute();
    }
  }
}
