package elnovia.ui.components.editor

import androidx.compose.ui.unit.Dp
import fleet.util.openmap.Key
import elnovia.Cell
import elnovia.StateCell

/** A key of [EditorData.meta], holding a value of type [T]. */
interface EditorDataKey<T> : Key<T, EditorData>

/** Width in px of the area the vertical scrollbar takes at the right of the editor. */
object EditorVerticalScrollbarAreaWidth : EditorDataKey<Int>

object EditorLineHeightKey : EditorDataKey<Dp>

object EditorMinWidthKey : EditorDataKey<Dp>

object EditorLeftPaddingWidth : EditorDataKey<Dp>

object EditorRightPaddingWidth : EditorDataKey<Dp>

/** Extra room below the last line that the editor may scroll into. */
object EditorOverscrollPadding : EditorDataKey<Cell<Dp>>

/** Timestamp of the last scroll command the editor carried out. */
object EditorScrollCommandCellKey : EditorDataKey<StateCell<Long>>

/** Told of each new viewport together with who scrolled last. */
object EditorViewportObserverKey : EditorDataKey<(IEditorViewport, Any?) -> Unit>
