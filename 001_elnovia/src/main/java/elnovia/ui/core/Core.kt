/*
 * Keeps a composition-local stack of layout emission locations. withLayoutEmissionLocation pushes
 * a frame around its content, layoutEmissionStack reads the innermost frame and throws outside any
 * such scope, and hasLayoutEmissionStack tests for a frame without throwing.
 */
package elnovia.ui.core

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.staticOptimizedCompositionLocalOf

import elnovia.ElnoviaContext

private val LocalLayoutEmissionStack: ProvidableCompositionLocal<LayoutEmissionStack?> = staticOptimizedCompositionLocalOf<LayoutEmissionStack?>(10) { null }
val ElnoviaContext.layoutEmissionStack: LayoutEmissionStack
    /**
     * Throws IllegalArgumentException when no enclosing scope provides a stack, so check
     * hasLayoutEmissionStack first wherever that can happen.
     */
    @Composable @ReadOnlyComposable get() = requireNotNull(LocalLayoutEmissionStack.current) { "LocalLayoutEmissionStack is not provided" }

/** Whether this place lies in an elnovia layout root (a [withLayoutEmissionLocation] scope), where elnovia lays out. */
val ElnoviaContext.hasLayoutEmissionStack: Boolean
    @Composable @ReadOnlyComposable get() = LocalLayoutEmissionStack.current != null

@Composable
fun <T> ElnoviaContext.withLayoutEmissionLocation(emissionLocation: DebugLocation, debugName: String? = null, content: @Composable ElnoviaContext.() -> T): T =
    ProvideValue(
        LocalLayoutEmissionStack provides (LocalLayoutEmissionStack.current?.child(emissionLocation, debugName) ?: LayoutEmissionStack(emissionLocation, debugName))
    ) {
        content()
    }
