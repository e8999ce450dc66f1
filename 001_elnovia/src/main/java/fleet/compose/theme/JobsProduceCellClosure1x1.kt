/*
 * Function that ignores its argument and always returns the stored initial value.
 */
package fleet.compose.theme

internal class JobsProduceCellClosure1x1<T>(private val initialValue: T?) : (T?) -> T? {
  override fun invoke(previous: T?) = initialValue
}
