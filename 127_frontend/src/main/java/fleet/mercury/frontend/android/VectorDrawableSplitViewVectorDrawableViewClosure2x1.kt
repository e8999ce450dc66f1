package fleet.mercury.frontend.android

import fleet.frontend.navigation.RecentNavigationKey

// Recent-navigation key projection — buckets recent entries by the
// wrapper's file Address regardless of inner editor location.
internal object VectorDrawableSplitViewVectorDrawableViewClosure2x1 :
    (VectorDrawableSplitViewLocation) -> RecentNavigationKey {

    /**
     * The inner editor location is ignored, so all entries for one file share a single
     * recent-navigation key.
     */
    override fun invoke(location: VectorDrawableSplitViewLocation): RecentNavigationKey =
        RecentNavigationKey.Address(location.address)
}
