/*
 * Composes an editor with its gutter inside an overlay host. The gutter lambda chooses a gutter
 * extender provider and asks it for an extender. It then draws EditorGutter with a focus target
 * and stores the resulting layout in gutterLayout. The editor lambda wraps EditorScrollContent in
 * horizontal scrolling. Both lambdas and the gutter side go to EditorWithGutterOverlayContent,
 * which becomes the content of OverlayHost. gutterLayout and editorFocusState are shared: the
 * gutter writes the layout and reads the focus, and the same objects are passed to
 * EditorScrollContent.
 */
package fleet.frontend.ui.editor

import androidx.compose.runtime.Composable

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.focus.focusTarget
import fleet.compose.theme.overlay.OverlayHost
import kotlin.jvm.internal.Ref
import elnovia.ClosureContext
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.memo
import elnovia.ui.components.editor.EditorData
import elnovia.ui.components.editor.EditorHorizontalScrollState
import elnovia.ui.components.editor.EditorID
import elnovia.ui.components.editor.EditorModel
import elnovia.ui.components.editor.InputMethodHandler
import elnovia.ui.components.editor.InterlineHostKey
import elnovia.ui.core.OverlayHostKey
import elnovia.ui.core.ScrollDirection
import elnovia.ui.core.ScrollState

class EditorWithGutterContent(
    private val gutterExtenderProvider: GutterExtenderProvider?,
    private val editorData: State<EditorData>,
    private val gutterSide: GutterSide,
    private val interlineHostKey: InterlineHostKey,
    private val editorModel: EditorModel,
    private val editorFocusRequester: FocusRequester,
    private val editorId: EditorID,
    private val overrideInputMethodHandler: InputMethodHandler?,
    private val gutterLayout: Ref.ObjectRef<GutterLayout?>,
    private val editorFocusState: MutableState<FocusState>
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(withModifier: ElnoviaContext) {
    val gutterContent = elnovia.impl.Runtime.closure(
        this.gutterExtenderProvider,this.editorData,this.gutterSide,
        { `$this$withModifier`:ElnoviaContext ->
            // Without an explicit provider, fall back to the git gutter provider if one is registered
            val gutterExtenderProvider = this.gutterExtenderProvider ?: GitGutterProviderEntity.singleOrNull()?.gitGutterProvider
          // Opens the gutter's scope, which the exitScope after EditorGutter closes; the provider
          // call below nests its own enter and exit pair inside it.
          elnovia.impl.Runtime.enterScope(`$this$withModifier`, 566)
          // Reads the focus state each time it is called instead of capturing it once, so the
          // gutter sees the focus as it is when it asks.
          val isEditorFocused = elnovia.impl.Runtime.closure({ `$this$EditorGutter`: ClosureContext ->
            this.editorFocusState.value
                  })
          // When there is neither an explicit provider nor a registered git provider, the gutter
          // is drawn without an extender.
          val gutterExtender = if (gutterExtenderProvider != null) {
            elnovia.impl.Runtime.enterScope(`$this$withModifier`, 565)
            val tmp0 = gutterExtenderProvider.provide(`$this$withModifier`,this.editorData)
            elnovia.impl.Runtime.exitScope(`$this$withModifier`)
            tmp0
          }
          else {
            null
          }
          // Makes the gutter a focus target of its own, apart from the editor's FocusRequester.
          val gutterModifier = Modifier.focusTarget()
          val tmp1_EditorGutter = `$this$withModifier`.EditorGutter(this.editorData,this.gutterSide,isEditorFocused,gutterExtender,gutterModifier)
          elnovia.impl.Runtime.exitScope(`$this$withModifier`)
          // EditorScrollContent receives this same holder, so the layout stored here is the one
          // the content sees.
          this.gutterLayout.element = tmp1_EditorGutter
        })
    elnovia.impl.Runtime.enterScope(withModifier, 567)
    // The scroll state comes from the editor data's meta map under the EditorHorizontalScrollState
    // key and is passed through memo. The entry must exist and be a StateCell<ScrollState>, or the
    // cast fails.
    val horizontalScrollState = memo(withModifier,
        elnovia.impl.Runtime.closure(this.editorData,
            { `$this$memo`:ElnoviaContext -> this.editorData.value.meta.get(EditorHorizontalScrollState) as StateCell<ScrollState> })) as StateCell<ScrollState>
    elnovia.impl.Runtime.exitScope(withModifier)
    val editorContent = elnovia.impl.Runtime.closure(
        horizontalScrollState,this.editorData,this.gutterSide,this.interlineHostKey,this.editorModel,this.editorFocusRequester,this.editorId,this.overrideInputMethodHandler,
        { `$this$withModifier`:ElnoviaContext ->elnovia.impl.Runtime.enterScope(`$this$withModifier`, 570)
          // Only horizontal scrolling is applied here, driven by the memoized cell. The scroll
          // content also receives the gutter layout holder and the focus state.
          val tmp2_withScroll = withScrollCore(`$this$withModifier`,ScrollDirection.HORIZONTAL,horizontalScrollState,elnovia.impl.Runtime.closure(
          this.editorData,this.gutterSide,this.interlineHostKey,this.editorModel,this.editorFocusRequester,this.editorId,this.overrideInputMethodHandler,
          EditorScrollContent(this.editorData, this.gutterSide, this.interlineHostKey,
                    this.editorModel, this.editorFocusRequester, this.editorId,
                    overrideInputMethodHandler = this.overrideInputMethodHandler,
                    gutterLayout = this.gutterLayout, editorFocusState = this.editorFocusState)))
            elnovia.impl.Runtime.exitScope(`$this$withModifier`)
            tmp2_withScroll
          })
    elnovia.impl.Runtime.enterScope(withModifier, 572)
    // interlineHostKey doubles as the overlay host key, so it must also be an OverlayHostKey or
    // the cast throws.
    val tmp3_OverlayHost = OverlayHost(withModifier,this.interlineHostKey as OverlayHostKey,
                        content = elnovia.impl.Runtime.closure(gutterContent,editorContent,this.gutterSide,
                        EditorWithGutterOverlayContent(gutterContent, editorContent, this.gutterSide)))
    elnovia.impl.Runtime.exitScope(withModifier)
    tmp3_OverlayHost
  }
}
