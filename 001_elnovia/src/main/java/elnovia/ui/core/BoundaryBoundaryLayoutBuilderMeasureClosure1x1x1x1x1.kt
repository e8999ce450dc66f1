/*
 * Holds the inputs of a boundary measure pass and, when invoked with a context, passes them
 * unchanged to boundaryLayoutThunk and returns the thunk it builds.
 */
package elnovia.ui.core

import androidx.compose.ui.unit.Constraints
import elnovia.Bindings
import elnovia.ElnoviaContext

internal class BoundaryBoundaryLayoutBuilderMeasureClosure1x1x1x1x1(
    private val id: Int,
    private val layoutThunkState: LayoutThunkState,
    private val constraints: Constraints,
    private val capturedBindings: Bindings
) : (ElnoviaContext) -> LayoutThunk {

    override fun invoke(context: ElnoviaContext): LayoutThunk {
        // The bindings passed here are the ones captured when this closure was built.
        return context.boundaryLayoutThunk(
            id,
            layoutThunkState,
            constraints,
            capturedBindings
        )
    }

}
