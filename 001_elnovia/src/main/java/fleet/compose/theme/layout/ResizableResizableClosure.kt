/*
 * Stateless supplier that returns ProposedSize.None on every call.
 */
package fleet.compose.theme.layout

internal object ResizableResizableClosure : () -> ProposedSize {
  override fun invoke(): ProposedSize {
    return ProposedSize.None
  }
}
