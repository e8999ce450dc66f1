@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER")

package elnovia.ui.core

import androidx.compose.foundation.gestures.ScrollConfig

/**
 * Whether an outer scroll container keeps handling a wheel gesture it started even when a nested
 * scrollable consumes later events of it; the served Compose always lets the gesture go on.
 */
internal fun ScrollConfig.isSkippingOverNestedScrollablesEnabled(): Boolean = true
