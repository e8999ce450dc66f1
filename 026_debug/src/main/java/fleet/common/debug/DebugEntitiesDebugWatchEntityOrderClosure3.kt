/*
 * Returns its Long argument unchanged, so 7 yields 7.
 */
package fleet.common.debug

internal object DebugEntitiesDebugWatchEntityOrderClosure3 : Function1<Long, Long> {
  override fun invoke(it: Long): Long {
    return it
  }

}
