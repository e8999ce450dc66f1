/*
 * Passes the boundary's context straight to the stored children function and adds no behaviour of
 * its own.
 */
package fleet.compose.foundation.text.selection

internal class SelectionContainerBoundaryChildrenLambda(
  private val children: Function1<elnovia.ElnoviaContext, Unit>,
) : Function1<elnovia.ElnoviaContext, Unit> {
  override operator fun invoke(boundary: elnovia.ElnoviaContext) {
    children(boundary)
  }
}
