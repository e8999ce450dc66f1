/*
 * Function that ignores the previous value and always returns the captured value.
 */
package fleet.compose.theme

internal class JobsProduceCellClosure1x2<T>(private val value: T?) : (T?) -> T? {
  override fun invoke(previous: T?) = value
}
