@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package elnovia

import androidx.compose.runtime.Composable

/**
 * memo of a block that reads composition locals or calls other composables: the block runs in the
 * composition, so its value follows every state and local it reads.
 */
@Composable
@kotlin.internal.LowPriorityInOverloadResolution
@JvmName("memoComposable")
fun <T> ElnoviaContext.memo(block: @Composable ElnoviaContext.() -> T): T = block()
