/*
 * Builds a markdown split view that wraps an existing editor view and returns its renderer. The
 * invoke method registers navigation, action context, current and persistent location, closing
 * policy, status bar and header on the builder. Most of these delegate to the wrapped editorView.
 * The returned renderer draws the split only while splitView has an editor layout.
 */
package fleet.plugins.markdown.frontend.preview

import androidx.compose.runtime.Composable

import androidx.compose.ui.Modifier
import fleet.compose.foundation.overrideFocusData
import fleet.frontend.navigation.EditorLocation
import fleet.frontend.navigation.Renderer
import fleet.frontend.navigation.ViewBuilder
import fleet.frontend.navigation.ViewEntity
import fleet.frontend.navigation.ViewHandle
import fleet.frontend.navigation.displayName
import fleet.frontend.navigation.icon
import fleet.frontend.getHeaderRenderer
import fleet.frontend.getStatusBarRenderer
import fleet.plugins.jcef.frontend.BrowserId
import fleet.plugins.markdown.frontend.actions.markdownLanguageKey
import fleet.plugins.markdown.frontend.language.markdownLanguageId
import elnovia.impl.Runtime.closure
import elnovia.ui.withModifier

internal class MarkdownSplitViewTypeRegisterMarkdownSplitViewTypeClosure2x3x1x2(
    private val editorView: ViewEntity<EditorLocation>,
    private val splitView: MarkdownSplitViewEntity,
    private val location: MarkdownSplitViewLocation,
) : (
ViewBuilder<MarkdownSplitViewLocation>,
ViewHandle<MarkdownSplitViewLocation>,
) -> Renderer {
  override fun invoke(view: ViewBuilder<MarkdownSplitViewLocation>,
                      handle: ViewHandle<MarkdownSplitViewLocation>,
  ): Renderer {
    view.navigationSupport(MarkdownSplitViewTypeRegisterMarkdownSplitViewTypeClosure2x3x1x2x1(splitView, editorView))
    view.actionContext(closure(editorView, MarkdownSplitViewTypeRegisterMarkdownSplitViewTypeClosure2x3x1x2x2(editorView)))
    view.currentLocation(MarkdownSplitViewTypeRegisterMarkdownSplitViewTypeClosure2x3x1x2x3(splitView, editorView, location))
    view.persistentLocation {
      // Returns null when the editor has no persistent state, so no location is stored; otherwise
      // each call makes a new preview id from BrowserId.unique().
      editorView.persistentStateGetter()?.let {
        MarkdownSplitViewLocation(
          layoutAddress = splitView.address,
          editorLocation = it,
          markdownPreviewId = MarkdownPreviewId(BrowserId.unique()),
        )
      }
    }
    // The split view mirrors the closing policy of the wrapped editor view
    view.closingPolicy {
      // The provider is read when this block runs, and the two lambdas below call into that same
      // policy object.
      val policy = editorView.closingPolicyDescriptor.provider()
      allowClosingByShortcut = policy.allowClosingByShortcut
      allowClosingByButton = policy.allowClosingByButton
      allowClosingByMenuAction = policy.allowClosingByMenuAction
      canBeAutomaticallyClosed { policy.canBeAutomaticallyClosed() }
      onClose { policy.closeFn() }
    }
    view.statusBar {
      renderer(closure(editorView) {
        // When no status bar renderer exists for this editor, the call is skipped and nothing is
        // drawn.
        getStatusBarRenderer(editorView)?.invoke(this, editorView)
      })
    }
    view.header {
      displayName = editorView.displayName()
      icon = editorView.icon()
      // The third lambda argument is ignored; only state and isPreview are passed on to the
      // editor's header renderer.
      renderer(closure(editorView) { state, isPreview, _ ->
        getHeaderRenderer(editorView)?.invoke(this, editorView, state, isPreview)
      })
    }

    return view.Renderer(closure(splitView) { renderOptions ->
      val editorLayout = splitView.editorLayout
      // Copying the layout to a local keeps the null check and the use on one read of the
      // property.
      if (editorLayout != null) {
        withModifier(
          Modifier.overrideFocusData { put(markdownLanguageKey, markdownLanguageId) }) {
          markdownSplitView(splitView, renderOptions, editorLayout)
        }
      }
    })
  }
}
