package elnovia.ui.core

import androidx.compose.runtime.Composable

import elnovia.ElnoviaContext

@Composable
inline fun ElnoviaContext.uiRoot(focusNode: FocusNode, debugName: String, noinline content: @Composable ElnoviaContext.() -> Unit): UIRoot {
    // While measuring intrinsics, a throwaway root focus node is used instead of the real one
    val newFocusNode = if (MeasuringIntrinsicsThreadLocal.get()) FocusNode.Root("uiRoot (dummy)", isFocused = { false }, location = DebugLocation(content)) else focusNode
    return withFocusNode(newFocusNode) {
        withLayoutEmissionLocation(DebugLocation(content), debugName) {
            val layoutBuilder = collectLayoutBuilder(content)
            // The root keeps the root of newFocusNode, so during intrinsic measurement it is tied
            // to the throwaway node, never the caller's.
            return@withLayoutEmissionLocation UIRoot(layoutBuilder, newFocusNode.root)
        }
    }
}

/** Builds [builder] as a root of its own, with a focus root remembered here. */
@Composable
fun ElnoviaContext.rememberUiTree(builder: @Composable ElnoviaContext.() -> Unit, debugName: String): UIRoot {
    val focusRoot = rememberFocusRoot(debugName, DebugLocation(builder))
    return withLayoutBuilderStack { uiRoot(focusRoot, debugName) { builder() } }
}
