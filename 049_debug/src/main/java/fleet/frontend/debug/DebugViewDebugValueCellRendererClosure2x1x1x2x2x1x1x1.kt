/*
 * Wraps an action in a lambda that reads its fullValue when called.
 */
package fleet.frontend.debug

import fleet.common.debug.DebugVariableEntityAction

internal fun DebugViewDebugValueCellRendererClosure2x1x1x2x2x1x1x1(action: DebugVariableEntityAction) = { action.fullValue }
