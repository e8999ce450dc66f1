/*
 * Each call to execute stores item in the result state, replacing any earlier value.
 */
package fleet.mercury.frontend.compose

import androidx.compose.runtime.MutableState

internal class SetResultCoroutine(private val result: MutableState<Any?>, private val item: Any?) {
  fun execute() {
    result.value = item;
  }
}
