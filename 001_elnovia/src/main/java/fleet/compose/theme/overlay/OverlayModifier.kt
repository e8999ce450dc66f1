/*
 * Wraps content so that its realized node carries one extra overlay. The wrapper takes an ID
 * inside a scope keyed by this modifier class and emits a transparent focus node. It then builds
 * an Overlay from the host key, the z-index and a closure that holds the captured bindings, that
 * focus node and this modifier. The content's layout is collected and emitted again under a new
 * builder. When that builder's thunk is realized, it returns the content node together with a cell
 * that adds this overlay to the content's own overlays.
 */
package fleet.compose.theme.overlay

import androidx.compose.runtime.Composable
import elnovia.Bindings
import elnovia.ID
import elnovia.ElnoviaContext
import elnovia.OptOutFromScopes
import elnovia.scope
import elnovia.ui.ElnoviaModifier
import elnovia.ui.core.DebugLocation
import elnovia.ui.core.FocusNode
import elnovia.ui.core.LayoutBuilder
import elnovia.ui.core.LayoutThunk
import elnovia.ui.core.NodeWithOverlays
import elnovia.ui.core.Overlay
import elnovia.ui.core.OverlayHostKey
import elnovia.ui.core.collectLayoutBuilder
import elnovia.ui.core.emitFocus
import elnovia.ui.core.emitLayout
import elnovia.ui.core.layoutEmissionStack
import elnovia.ui.core.performLayout
import elnovia.ui.core.realizeThunk

internal data class OverlayModifier(
    private val key: OverlayHostKey,
    private val zIndex: Int,
    internal val overlay: OverlayScope.() -> Unit
) : ElnoviaModifier
{
    override fun wrap(content: @Composable ElnoviaContext.() -> Unit, debugLocation: DebugLocation): @Composable ElnoviaContext.() -> Unit =
        @OptOutFromScopes {
            val name = "overlay"

            // the overlay's ID is taken inside a scope keyed by this modifier class
            val overlayScopeId: ID = scope(OverlayModifier::class) { ID() }

            val focusNode: FocusNode.Transparent = emitFocus(OverlayModifier::class) { parent ->
                FocusNode.Transparent(parent, name, debugLocation)
            }

            // Bindings are read once during composition and handed to the overlay closure, so the
            // closure does not read them again later.
            val capturedBindings: Bindings = bindings

            val overlay = Overlay(
                overlayScopeId,
                key,
                zIndex,
                OverlayModifierWrapOverlayClosure1x1(capturedBindings, focusNode, this@OverlayModifier)
            )

            val layoutBuilder = collectLayoutBuilder(content)
            emitLayout(
                LayoutBuilder(
                    ID.NULL,
                    layoutEmissionStack.child(
                        DebugLocation(overlay.overlayBuilder),
                        name,
                    ),
                ) { constraints ->
                    val thunk = performLayout(layoutBuilder, constraints)

                    // The thunk reuses the content's measured width and height, so this wrapper
                    // adds no size of its own.
                    LayoutThunk(
                        ID.NULL,
                        thunk.width,
                        thunk.height,
                        constraints,
                    ) { viewport ->
                        val (node, overlaysCell) = realizeThunk(thunk, viewport)

                        return@LayoutThunk NodeWithOverlays(
                            node,
                            OverlaySamElnoviaCellClosure0 {
                                // Reading the content's overlay cell inside this cell ties the
                                // result to it. If the content has overlays [a, b], the result is
                                // [a, b, overlay], so this overlay always comes last.
                                val existingOverlays = read(overlaysCell)
                                existingOverlays + overlay
                            },
                        )
                    }
                }
            )
        }
}
