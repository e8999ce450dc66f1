package elnovia.ui.core

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf

/**
 * Whether lazy containers attach a [LayoutNodeLazyMeta] (their viewport) to the layout nodes they
 * make. On by default, as the incremental scroll column always attaches it; provide false to
 * leave it off.
 */
val LocalLayoutNodeMetaEnabled: ProvidableCompositionLocal<Boolean> = staticCompositionLocalOf { true }
