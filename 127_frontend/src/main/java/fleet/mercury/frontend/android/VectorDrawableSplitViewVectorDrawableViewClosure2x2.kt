package fleet.mercury.frontend.android

import fleet.frontend.navigation.areNeighbourPlaces
import fleet.frontend.navigation.areSamePlaces

// `samePlace` predicate: matches if the inner editor locations point at the same
// (or neighbouring, when [replaceNeighbourEntry] applies) source position.
internal object VectorDrawableSplitViewVectorDrawableViewClosure2x2 :
    (VectorDrawableSplitViewLocation, VectorDrawableSplitViewLocation, Boolean) -> Boolean {

    override fun invoke(
        prev: VectorDrawableSplitViewLocation,
        next: VectorDrawableSplitViewLocation,
        replaceNeighbourEntry: Boolean,
    ): Boolean {
        val prevEditor = prev.editorLocation
        val nextEditor = next.editorLocation
        // Same places always match; neighbouring places match only when replaceNeighbourEntry is
        // true.
        return (areSamePlaces(prevEditor, nextEditor)) ||
            (replaceNeighbourEntry && areNeighbourPlaces(prevEditor, nextEditor))
    }
}
