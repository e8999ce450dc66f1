package androidx.compose.animation

import androidx.compose.animation.core.Transition
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.unit.IntSize

import elnovia.ElnoviaContext

/**
 * Scope handed to animated content; ElnoviaContext calls are forwarded to the context it was built
 * with.
 */
@ExperimentalAnimationApi
internal class AnimatedVisibilityScopeImpl(
    elnoviaContext: ElnoviaContext,
    transition: Transition<EnterExitState>,
) : AnimatedVisibilityScope, ElnoviaContext by elnoviaContext {
    /**
     * A var, so the scope can be pointed at a different transition without being rebuilt.
     */
    override var transition: Transition<EnterExitState> = transition

    /**
     * Starts at IntSize.Zero until a size is written; readers see zero before then.
     */
    internal val targetSize: MutableState<IntSize> = mutableStateOf(IntSize.Zero)
}
