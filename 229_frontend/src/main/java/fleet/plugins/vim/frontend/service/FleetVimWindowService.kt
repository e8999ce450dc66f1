/*
 * Declares the window-split operations the Vim frontend expects from Fleet, each given an editor
 * and an ActionContext, with a caret added for relative selection and moves. Selection, moving and
 * splitting return Editor?, size queries, setters and equalize or maximize return an Int, and the
 * row-or-column rearrangements return a Boolean. Sides come from HorizontalPosition and
 * VerticalPosition, while rotation takes the engine's Direction.
 */
package fleet.plugins.vim.frontend.service

import andel.editor.Caret

import andel.editor.Editor
import com.maddyhome.idea.vim.common.Direction

import elnovia.model.ActionContext

@Suppress("UnstableApiUsage")
interface FleetVimWindowService {
  /**
   * These four sizes take no editor, unlike getWindowWidth and getWindowHeight below, and the
   * interface fixes no unit for them.
   */
  val winWidth: Int
  val winHeight: Int
  val winMinWidth: Int
  val winMinHeight: Int
  fun getWindowIndex(editor: Editor, context: ActionContext): Int
  fun getNumberOfWindows(editor: Editor, context: ActionContext): Int
  /**
   * There are two overloads: this one picks a window by index, and the next one by a horizontal
   * and vertical position pair.
   */
  fun selectWindow(editor: Editor, context: ActionContext, index: Int): Editor?
  fun selectWindow(
    editor: Editor,
    context: ActionContext,
    hPosition: HorizontalPosition,
    vPosition: VerticalPosition,
  ): Editor?

  fun selectWindowHorizontally(
    caret: Caret,
    editor: Editor,
    context: ActionContext,
    direction: HorizontalPosition,
    distance: Int,
  ): Editor?

  fun selectWindowVertically(
    caret: Caret,
    editor: Editor,
    context: ActionContext,
    direction: VerticalPosition,
    distance: Int,
  ): Editor?

  fun moveWindowHorizontally(
    caret: Caret,
    editor: Editor,
    context: ActionContext,
    direction: HorizontalPosition,
  ): Editor?

  fun moveWindowVertically(
    caret: Caret,
    editor: Editor,
    context: ActionContext,
    direction: VerticalPosition,
  ): Editor?

  fun splitHorizontally(
    editor: Editor,
    context: ActionContext,
    direction: HorizontalPosition,
    path: String?,
    width: Int?,
  ): Editor?

  fun splitVertically(
    editor: Editor,
    context: ActionContext,
    direction: VerticalPosition,
    path: String?,
    width: Int?,
  ): Editor?

  fun closeAllExceptCurrent(editor: Editor, context: ActionContext)
  fun getWindowWidth(editor: Editor, context: ActionContext): Int
  fun getWindowHeight(editor: Editor, context: ActionContext): Int
  fun setWindowWidth(editor: Editor, context: ActionContext, width: Int): Int
  fun setWindowHeight(editor: Editor, context: ActionContext, height: Int): Int
  fun equalizeWindowSizes(editor: Editor, context: ActionContext): Int
  fun maximizeWindowWidth(editor: Editor, context: ActionContext): Int
  fun maximizeWindowHeight(editor: Editor, context: ActionContext): Int
  fun closeCurrentWindow(editor: Editor, context: ActionContext)
  fun closeAllWindows(editor: Editor, context: ActionContext)
  /**
   * Rotate, unsplit and swap act within the current row or column and report through a Boolean;
   * swap's index may be null.
   */
  fun rotateWindowsInRowOrColumn(editor: Editor, context: ActionContext, direction: Direction): Boolean
  fun unsplitInRowOrColumn(editor: Editor, context: ActionContext): Boolean
  fun swapWindowsInRowOrColumn(editor: Editor, context: ActionContext, index: Int?): Boolean

}
