/*
 * Builds the Compose views that show a patch entry and its diff, and registers the renderers that
 * diff editors use. Each side of a diff is drawn by diffSideEditorView, which wraps it in its own
 * focus node, attaches its context actions and keeps its editor data in a remembered cell.
 * diffView puts two sides under one overlay host whose key it passes on to its content closure,
 * and splitScrollState and splitScollState3 link the scroll states of two or three sides so that
 * each follows the others. The entry views place a line-ending header above their content only
 * when both sides have endings and they differ. subscribeToEditorFocus writes the focused side
 * into an optional shared focus cell.
 */
package fleet.diff.frontend

import andel.text.LineEnding
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import fleet.common.document.EditorEntity
import fleet.compose.foundation.FocusBinding
import fleet.compose.foundation.focusBinding
import fleet.compose.foundation.contextActions
import fleet.compose.foundation.focusData
import fleet.compose.runtime.rememberCell
import fleet.compose.theme.LaunchedBackgroundEffect
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.checkbox.CheckboxDefaults
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.textAttrs
import fleet.compose.theme.overlay.OverlayHost
import fleet.compose.theme.theme
import fleet.frontend.VcsStatus
import fleet.frontend.interlineRenderer
import fleet.frontend.postlineRenderer
import fleet.frontend.ui.components.confirmationProtectedFocusable
import fleet.frontend.ui.editor.EditorEntityKey
import fleet.frontend.ui.editor.GutterExtenderProvider
import fleet.frontend.ui.editor.GutterSide
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope

import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.memo
import elnovia.model.editorScheme
import elnovia.readNonReactive
import elnovia.set
import elnovia.state
import elnovia.ui.components.editor.EditorData
import elnovia.ui.components.editor.EditorModel
import elnovia.ui.components.editor.InterlineHostKey
import elnovia.ui.components.editor.createInterlineHostId
import elnovia.ui.components.split.SplitState
import elnovia.ui.core.ScrollState
import elnovia.ui.core.boundary
import elnovia.ui.core.focusState
import elnovia.ui.withModifier

/**
 * Creates one scroll state for each part of a three-way split, each backed by a state cell from
 * its own closure, and makes each part follow the other two. Scrolling any part therefore moves
 * the rest, and the Triple is returned in left, middle, right order.
 */
@Composable
fun ElnoviaContext.splitScollState3(): Triple<SplitPartScrollState, SplitPartScrollState, SplitPartScrollState> {
  val left = SplitPartScrollState(
    state(DiffViewSplitScollState3LeftClosure))
      val middle = SplitPartScrollState(
      state(DiffViewSplitScollState3MiddleClosure))
    val right = SplitPartScrollState(
    state(DiffViewSplitScollState3RightClosure))

    // every part follows the scrolling of the other two
    left.addFollowers(*arrayOf(middle, right))
    middle.addFollowers(*arrayOf(left, right))
    right.addFollowers(*arrayOf(left, middle))
    return Triple(left, middle, right)
}

/**
 * Two-part form of splitScollState3: followers are added in both directions, so left and right
 * follow each other. diffView destructures the pair in left, right order.
 */
@Composable
private fun ElnoviaContext.splitScrollState(): Pair<SplitPartScrollState, SplitPartScrollState> {
  val left = SplitPartScrollState(
    state(DiffViewSplitScrollStateLeftClosure))
    val right = SplitPartScrollState(
    state(DiffViewSplitScrollStateRightClosure))
  left.addFollowers(*arrayOf(right))
  right.addFollowers(*arrayOf(left))
  return left to right
}

/**
 * Placeholder for an entry that cannot be drawn as a diff, indented by wgap so the text starts
 * where entry content starts.
 */
@Composable
internal fun ElnoviaContext.notRenderableEntryView(wgap: Dp) {
    Row(content = {
        Spacer(Modifier.size(wgap, 10.dp))
        UiText("Diff is not renderable", style = TextStyleKeys.code)
    })
}

/**
 * The header comes first and only appears when the two line endings differ. An entry whose content
 * matches on both sides still shows which ending each side uses.
 */
@Composable
internal fun ElnoviaContext.identicalEntryView(entry: PatchEntry.Identical, wgap: Dp) {
    patchEntryHeaderView(entry.leftLineEnding, entry.rightLineEnding, wgap)
    Row(content = {
        Spacer(Modifier.size(wgap, 10.dp))
        UiText("Content is identical", style = TextStyleKeys.code)
    })
}

@Composable
internal fun ElnoviaContext.oneSidePatchEntryView(entry: PatchEntry.OneSide, wgap: Dp) {
    // Passing null as the left ending always suppresses the header, because patchEntryHeaderView
    // needs both endings.
    patchEntryHeaderView(null, entry.editor.lineEnding, wgap)

    // Added entries take the scheme's diffAdded colour and removed entries take diffDeleted. Any
    // other status maps to transparent.
    val color = when (entry.status) {
        VcsStatus.Added -> editorScheme.diffAdded
        VcsStatus.Removed -> editorScheme.diffDeleted
        else -> editorScheme.transparent
    }
    // If the resolved text attributes have no background colour, the editor gets a plain Modifier
    // instead of a background.
    val bgColor = theme.textAttrs(color).backgroundColor
    // Drawn as a single editor with its gutter on the left and its own scroll state, which is
    // linked to no other side.
    diffSideEditorView(
      entry.editor,
      GutterSide.Left,
      modifier = bgColor?.let { Modifier.background(it) } ?: Modifier,
      scrollState = state(DiffViewOneSidePatchEntryViewClosure),
      editorRenderer = DiffViewOneSidePatchEntryViewClosure2
    )
}

/**
 * Draws the line-ending header and then the two-sided diffView, passing the focus cell through so
 * either side can report focus.
 */
@Composable
internal fun ElnoviaContext.diffEntryView(entry: PatchEntry.Diff, focusedElement: StateCell<DeltasViewFocus?>?, wgap: Dp) {
    patchEntryHeaderView(entry.left.lineEnding, entry.right.lineEnding, wgap)
    diffView(entry.left, entry.right, focusedElement, editorRenderer = DiffViewDiffEntryViewClosure)
}

/**
 * Draws a left/right diff. Two scroll states are created and linked by splitScrollState, and a new
 * InterlineHostKey is used to name the OverlayHost. Both sides, both scroll states, the padding,
 * the optional split state, the renderer and that key are handed unchanged to the host's content
 * closure.
 */
@Composable
fun ElnoviaContext.diffView(
    left: DiffSideEditor,
    right: DiffSideEditor,
    focusedElement: StateCell<DeltasViewFocus?>? = null,
    sidePadding: Dp = 16.dp,
    splitState: StateCell<SplitState>? = null,
    editorRenderer: @Composable ElnoviaContext.(State<EditorData>, EditorModel, GutterSide, GutterExtenderProvider?) -> Unit
) {
    val (leftScrollState, rightScrollState) = splitScrollState()
    val interlineHostKey = InterlineHostKey(createInterlineHostId())
    OverlayHost(key = interlineHostKey,
        content = DiffViewDiffViewClosure(
            splitState,
            left,
            leftScrollState,
            focusedElement,
            sidePadding,
            editorRenderer,
            right,
            rightScrollState,
            interlineHostKey
        ))
}

/**
 * Draws one diff side as an editor inside its own focus node. When the editor's metadata holds an
 * EditorEntity, the side reports its focus to focusedElement and exposes the entity as focus data.
 * Without an entity, it only attaches its context actions. The Box's content closure receives the
 * editor-data cell together with the renderer, editor, gutter side and scroll state.
 */
@Composable
fun ElnoviaContext.diffSideEditorView(
    editor: DiffSideEditor,
    gutterSide: GutterSide,
    scrollState: StateCell<ScrollState>,
    modifier: Modifier = Modifier,
    focusedElement: StateCell<DeltasViewFocus?>? = null,
    interlineHostKey: InterlineHostKey? = null,
    leftPadding: Dp? = null,
    rightPadding: Dp? = null,
    editorRenderer: @Composable ElnoviaContext.(State<EditorData>, EditorModel, GutterSide, GutterExtenderProvider?) -> Unit,
) {
    // Each side is a focus node of its own: its data (its editor's model and entity, its actions) reach the actions of the
    // keys only while it has the focus, not those of the side laid out last (the conflict view's three sides).
    withModifier(Modifier.focusBinding(remember { FocusBinding.unbound<Unit>(null) })) { confirmationProtectedFocusable("Diff") {
        val editorEntity = editor.data.meta[EditorEntityKey]
        if (editorEntity != null) {
            subscribeToEditorFocus(focusedElement, editorEntity)
        }
        // This side's focus state is passed to the editor-data closure as paintCurrentLine. It is
        // read reactively, so a change of focus recomposes this side.
        val paintCurrentLine = read(focusState())
        val editorDataCell =
            rememberCell(DiffViewDiffSideEditorViewEditorDataCellClosure1x1(
                editor, scrollState, paintCurrentLine, interlineHostKey, leftPadding, rightPadding
            ))
        // Context actions go on every side, while focus data is added only when there is an entity
        // to expose.
        val actionsModifier = modifier.contextActions(editor.contextActions)
        Box(
            modifier = if (editorEntity != null) {
                actionsModifier.focusData(DiffViewDiffSideEditorViewClosure1x1x1(editorEntity))
            } else {
                actionsModifier
            },
            propagateMinConstraints = true,
            content = DiffViewDiffSideEditorViewClosure1x2(editorDataCell, editorRenderer, editor, gutterSide, scrollState)
        )
    } }
}

/**
 * [diffSideEditorView] of one side of a split, [diffSide], scrolled by [hScroll]: [padding] goes on
 * the edge away from the gutter, so the edge next to the divider stays flush with it, and
 * [editorWithGutterBuilder] draws the editor.
 */
@Composable
fun ElnoviaContext.diffSideEditorView(
    diffSide: DiffSideEditor,
    gutterSide: GutterSide,
    hScroll: StateCell<ScrollState>,
    focusedElement: StateCell<DeltasViewFocus?>? = null,
    padding: Dp? = null,
    modifier: Modifier = Modifier,
    interlineHostKey: InterlineHostKey? = null,
    editorWithGutterBuilder: @Composable ElnoviaContext.(State<EditorData>, EditorModel, GutterSide, GutterExtenderProvider?) -> Unit,
) = diffSideEditorView(
    editor = diffSide,
    gutterSide = gutterSide,
    scrollState = hScroll,
    modifier = modifier,
    focusedElement = focusedElement,
    interlineHostKey = interlineHostKey,
    leftPadding = if (gutterSide == GutterSide.Right) padding else null,
    rightPadding = if (gutterSide == GutterSide.Left) padding else null,
    editorRenderer = editorWithGutterBuilder,
)

/**
 * Lays out one patch entry in a full-width column inside a boundary. The gap is the checkbox width
 * plus 4dp, so a checkbox 16dp wide gives 20dp. The gap is passed, together with the entry, the
 * plaque height and the focus cell, to the column's content closure.
 */
@Composable
fun ElnoviaContext.patchEntryView(
    entry: PatchEntry,
    focusedElement: StateCell<DeltasViewFocus?>? = null,
    deltaPlaqueHeight: Dp = Dp.Unspecified,
) =
    boundary {
        val gap = CheckboxDefaults.size.width + 4.dp

        Column(
            Modifier.fillMaxWidth(),
            propagateMinConstraints = true,
            content = DiffViewPatchEntryViewClosure1x1(deltaPlaqueHeight, entry, gap, focusedElement)
        )
    }


/**
 * Shows the two line endings side by side, with a 10dp spacer above and below, only when both are
 * non-null and different. A null on either side, or the same ending on both sides, draws nothing
 * at all.
 */
@Composable
private fun ElnoviaContext.patchEntryHeaderView(
    leftLineEnding: LineEnding?,
    rightLineEnding: LineEnding?,
    textGap: Dp,
) {
    if (leftLineEnding != null && rightLineEnding != null &&
        leftLineEnding != rightLineEnding
    ) {
        Spacer(Modifier.height(10.dp))
        // The row has two halves of equal weight. The left half starts after textGap and is drawn
        // by a closure from the left ending. The right half shows the right ending's name after a
        // fixed 40dp.
        Row(content = {
            Row(
                Modifier.weight(1f).padding(start = textGap),
                content = DiffViewPatchEntryHeaderViewClosure1x1(leftLineEnding)
            )
            UiText(
                text = rightLineEnding.name,
                style = TextStyleKeys.code,
                modifier = Modifier
                    .weight(1f)
                    .padding(start = 40.dp)
            )
        })
        Spacer(Modifier.height(10.dp))
    }
}

/**
 * Does nothing without a focus cell. Otherwise, a memoised focused flag keys a background effect.
 * Each time the flag becomes true, the effect computes the new focus from the previous value and
 * this editor inside a kernel change, then stores the result. Losing focus writes nothing, so this
 * function never clears the cell.
 */
@Composable
private fun ElnoviaContext.subscribeToEditorFocus(focusCell: StateCell<DeltasViewFocus?>?, editor: EditorEntity) {
    if (focusCell != null) {
        val focused: Boolean = memo(DiffViewSubscribeToEditorFocusFocusedClosure)
        LaunchedBackgroundEffect(focused) {
            if (focused) {
                // The read is non-reactive so that the effect does not subscribe to the cell it is
                // about to write.
                val existing = focusCell.readNonReactive()
                val newFocus = change(DiffViewSubscribeToEditorFocusNewFocusClosure1x1(existing, editor))
                focusCell.set(newFocus)
            }
        }
    }
}

/**
 * Registers, each keyed by class, one interline renderer for DiffInterline and postline renderers
 * for added-line markup and for the ours and theirs postlines.
 */
fun ContributionScope.registerDiffExtensionsForEditor() {
    interlineRenderer(DiffInterline::class, DiffViewRegisterDiffExtensionsForEditorClosure)

    postlineRenderer(AddedLinesMarkupPostline::class, DiffViewRegisterDiffExtensionsForEditorClosure2)

    postlineRenderer(OursPostline::class, DiffViewRegisterDiffExtensionsForEditorClosure3)

    postlineRenderer(TheirsPostline::class, DiffViewRegisterDiffExtensionsForEditorClosure4)
}
