/*
 * Function object that always returns an empty string and takes no input.
 */
package fleet.marine.frontend

internal object MarineViewMarineCellOutputComposableTextCellClosure : () -> String {
  override fun invoke(): String = ""
}
