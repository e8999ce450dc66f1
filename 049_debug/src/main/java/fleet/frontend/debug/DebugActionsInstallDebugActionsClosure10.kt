/*
 * Wraps performQuickEvaluateExpression as a suspend handler that takes an action context.
 */
package fleet.frontend.debug

import elnovia.model.ActionContext

internal object DebugActionsInstallDebugActionsClosure10 : suspend (ActionContext) -> Unit by ::performQuickEvaluateExpression
