/*
 * Inside the simple layout's context, wraps the children in a boundary;
 * SelectionContainerBoundaryChildrenLambda passes the boundary context on to them.
 */
package fleet.compose.foundation.text.selection

import elnovia.ui.core.boundary

internal class SelectionContainerSimpleLayoutLambda(private val children: Function1<elnovia.ElnoviaContext, Unit>) : Function1<elnovia.ElnoviaContext, Unit> {
  override operator fun invoke(simpleLayoutScope: elnovia.ElnoviaContext) {
    simpleLayoutScope.boundary(SelectionContainerBoundaryChildrenLambda(children))
  }
}
