/*
 * Returns a function that ignores its argument and always yields fullValue.
 */
package fleet.frontend.debug

internal fun DebugViewDebugValueCellRendererClosure2x1x1x2x2x1x1x2x1(fullValue: String?): (String?) -> String? = { fullValue }
