/*
 * Lays out the left editor gutter for the given editor data and writes the width it measures into
 * a shared Dp cell that other code can read.
 */
package fleet.frontend.run.impl.terminal.view

import elnovia.ui.core.boundary
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import fleet.frontend.ui.editor.EditorGutter
import fleet.frontend.ui.editor.GutterSide
import fleet.frontend.ui.editor.gutterPadding

import elnovia.StateCell
import elnovia.set
import elnovia.ui.components.editor.EditorData

/**
 * The stored width drops the gutter padding on both sides and adds 4dp, so a 40dp gutter with 8dp
 * padding stores 40 - 16 + 4 = 28dp.
 */
fun GutterWidthUpdater(editorData: EditorData, focusStateDelegate: MutableState<FocusState>, gutterWidth: StateCell<Dp>): @Composable BoxScope.() -> Unit = {
  boundary {
    // Holding the data in updated state lets the gutter read the newest editorData on each
    // recomposition.
    val gutterState = rememberUpdatedState(editorData)
    // The gutter takes the terminal editor's focus state, which the box content keeps in the delegate.
    val gutterLayout = EditorGutter(gutterState, GutterSide.Left, { focusStateDelegate.value }, null)
    set(gutterWidth, gutterLayout.width - gutterPadding * 2 + 4.dp)
  }
}
