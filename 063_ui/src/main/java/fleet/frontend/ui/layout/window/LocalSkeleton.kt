package fleet.frontend.ui.layout.window

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import fleet.dock.connectors.Skeleton

val LocalSkeleton: ProvidableCompositionLocal<Skeleton> = staticCompositionLocalOf { Skeleton.default() }

/** The same composition local as [LocalSkeleton], under the name the launcher provides it by. */
@get:JvmName("getLocalSkeletonAlias")
val localSkeleton: ProvidableCompositionLocal<Skeleton>
  get() = LocalSkeleton
