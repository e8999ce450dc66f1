/*
 * Builds the view setup for a vector drawable split view that wraps an editor view. When invoked
 * with a view builder, it registers navigation, action context and location handling, then copies
 * the editor view's closing policy, status bar and header onto the split view. Last, it returns a
 * renderer that draws the split view content. Both fields are captured once at construction and
 * shared by every setup step.
 */
package fleet.mercury.frontend.android

import androidx.compose.runtime.Composable

import fleet.frontend.getHeaderRenderer
import fleet.frontend.getStatusBarRenderer
import fleet.frontend.navigation.EditorLocation
import fleet.frontend.navigation.Renderer
import fleet.frontend.navigation.ViewBuilder
import fleet.frontend.navigation.ViewEntity
import fleet.frontend.navigation.ViewHandle
import fleet.frontend.navigation.displayName
import fleet.frontend.navigation.icon
import elnovia.impl.Runtime

internal class VectorDrawableSplitViewVectorDrawableViewClosure2x3x1x2(
    private val editorView: ViewEntity<EditorLocation>,
    private val splitView: VectorDrawableSplitViewEntity
) : @Composable (ViewBuilder<VectorDrawableSplitViewLocation>, ViewHandle<VectorDrawableSplitViewLocation>) -> Renderer {
    @Composable override fun invoke(
        view: ViewBuilder<VectorDrawableSplitViewLocation>,
        handle: ViewHandle<VectorDrawableSplitViewLocation>
    ): Renderer {
        // Navigation, current location and persistent location each get a helper object built from
        // the same split view and editor view; note the argument order differs between them.
        view.navigationSupport(VectorDrawableSplitViewVectorDrawableViewClosure2x3x1x2x1(splitView, editorView))
        view.actionContext(
            Runtime.closure(arrayOf<Any?>(editorView), VectorDrawableSplitViewVectorDrawableViewClosure2x3x1x2x2(editorView))
        )
        view.currentLocation(VectorDrawableSplitViewVectorDrawableViewClosure2x3x1x2x3(splitView, editorView))
        view.persistentLocation(VectorDrawableSplitViewVectorDrawableViewClosure2x3x1x2x4(editorView, splitView))
        // The split view takes over the closing behaviour of the wrapped editor view
        view.closingPolicy {
            // The policy is fetched once per block run, so the three flags, the automatic-closing
            // check and the close action all read the same policy object.
            val closingPolicy = editorView.closingPolicyDescriptor.provider()
            allowClosingByShortcut = closingPolicy.allowClosingByShortcut
            allowClosingByButton = closingPolicy.allowClosingByButton
            allowClosingByMenuAction = closingPolicy.allowClosingByMenuAction
            canBeAutomaticallyClosed(VectorDrawableSplitViewVectorDrawableViewClosure2x3x1x2x5x1(closingPolicy))
            onClose {
                closingPolicy.closeFn()
            }
        }
        view.statusBar {
            renderer {
                val statusBarRenderer = getStatusBarRenderer(editorView)
                // When the editor view has no status bar renderer, the status bar renderer draws
                // nothing.
                if (statusBarRenderer != null) {
                    statusBarRenderer.invoke(this, editorView)
                }
            }
        }
        view.header {
            displayName = editorView.displayName()
            icon = editorView.icon()
            // The third renderer argument is ignored; only state and the preview flag reach the
            // editor's header renderer.
            renderer { state, isPreview, _ ->
                val headerRenderer = getHeaderRenderer(editorView)
                if (headerRenderer != null) {
                    headerRenderer.invoke(this, editorView, state, isPreview)
                }
            }
        }
        // The layout is read inside the renderer lambda, so it is checked on each render; a null
        // layout renders nothing.
        return view.Renderer { options ->
            val editorLayout = splitView.editorLayout
            if (editorLayout != null) {
                vectorDrawableSplitView(splitView, options, editorLayout)
            }
        }
    }
}
