/*
 * Returns 0 on every call, a fixed starting integer.
 */
package fleet.frontend.ui.internal.inspector

internal object UIInspectorMonitorsInfoTabStateClosure1x1x1 : () -> Int {
  override fun invoke() = 0
}
