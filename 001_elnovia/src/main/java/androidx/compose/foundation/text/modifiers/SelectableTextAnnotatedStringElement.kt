package androidx.compose.foundation.text.modifiers

import androidx.compose.runtime.Composable
import androidx.compose.runtime.SnapshotMutableStateImpl
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.ColorProducer
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.Placeholder
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextOverflow
import elnovia.ElnoviaContext
import elnovia.remember

@Composable
internal fun ElnoviaContext.ElnoviaSelectableTextAnnotatedStringElement(
  text: AnnotatedString,
  style: TextStyle,
  fontFamilyResolver: FontFamily.Resolver,
  onTextLayout: ((TextLayoutResult) -> Unit)? = null,

  /** How visual overflow should be handled. */
  overflow: TextOverflow = TextOverflow.Clip,

  /** Whether the text should break at soft line breaks. */
  softWrap: Boolean = true,

  /** The maximum height the text can occupy. */
  maxLines: Int = Int.MAX_VALUE,

  /** The minimum height the text can occupy. */
  minLines: Int = 1,

  /** Used to insert composables into the text layout and measure/style them. */
  placeholders: List<AnnotatedString.Range<Placeholder>>? = null,

  /** Callback invoked when composables are positioned by the text layout. */
  onPlaceholderLayout: ((List<Rect>) -> Unit)? = null,

  /** For when the text within supports selection. */
  selectionController: SelectionController? = null,

  /** Color to be applied if the given style doesn't have a color. */
  color: ColorProducer? = null,
): Modifier {
  // Bumped on every layout invalidation so that dependants get rescheduled
  val layoutState = remember {
    // Starts at 0; only the count changing matters, not its value.
    SnapshotMutableStateImpl(0)
  }
  // The node is created once with the first arguments; later changes reach it only through update
  // below, never by rebuilding it.
  val node = remember {
    SelectableTextAnnotatedStringNode(
      text,
      style,
      fontFamilyResolver,
      onTextLayout,
      overflow,
      softWrap,
      maxLines,
      minLines,
      placeholders,
      onPlaceholderLayout,
      selectionController,
      color
    ) {
      // Incrementing from the current value guarantees a new value on every invalidation, so
      // dependants are always rescheduled even when nothing else changed.
      layoutState.setValueAndScheduleDependantsRightAway(
        this@ElnoviaSelectableTextAnnotatedStringElement.elnoviaState,
        layoutState.value + 1
      )
    }
  }
  // Runs on every call so the remembered node sees the current parameters; note the argument order
  // differs from the constructor's.
  node.update(
    text,
    style,
    placeholders,
    minLines,
    maxLines,
    softWrap,
    fontFamilyResolver,
    overflow,
    onTextLayout,
    onPlaceholderLayout,
    selectionController,
    color
  )
  // The node is positioned and drawn through these wrappers, while TextLayoutModifier reads
  // layoutState, so each bump re-runs layout for this text.
  return Modifier
    .onGloballyPositioned(closure(node) { coords -> node.onGloballyPositioned(coords) })
    .then(
      TextLayoutModifier(
        node,
        layoutState
      )
    )
    .drawWithContent(closure(node) { node.draw(this) })
}
