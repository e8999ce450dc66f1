package fleet.mercury.frontend.android

import fleet.frontend.navigation.ViewClosingPolicy

// Delegates the auto-close decision to the given closing policy.
internal class VectorDrawableSplitViewVectorDrawableViewClosure2x3x1x2x5x1(
    private val closingPolicy: ViewClosingPolicy,
) : () -> Boolean {

    /**
     * The closing policy is consulted on every call, so the result reflects its current state.
     */
    override fun invoke(): Boolean =
        closingPolicy.canBeAutomaticallyClosed.invoke()
}
