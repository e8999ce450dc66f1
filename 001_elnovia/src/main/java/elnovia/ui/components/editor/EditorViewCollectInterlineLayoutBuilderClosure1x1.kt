/*
 * Turns one interline into composed UI. invoke first picks a modifier chain by the interline's
 * focusable flag. It then passes that modifier, together with a closure over renderer, interline
 * and editorDataMeta, to withModifier. Focusable interlines remember a FocusRequester and a
 * nullable FocusState holder across recompositions, and both modifier closures share these
 * objects. Non-focusable interlines use a shared click closure that captures no state.
 */
package elnovia.ui.components.editor

import androidx.compose.runtime.Composable

import andel.editor.EditorFocusPlace
import andel.lines.Interline
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import fleet.compose.foundation.focusBindingGroup
import fleet.compose.foundation.nonFocusable
import fleet.util.openmap.BoundedOpenMap
import elnovia.ElnoviaContext
import elnovia.impl.Runtime
import elnovia.remember
import elnovia.ui.withModifier

// Builds the modifier for an interline (focusable or not) and renders it through the given renderer.
internal class EditorViewCollectInterlineLayoutBuilderClosure1x1(
    private val interline: Interline,
    private val editorDataMeta: BoundedOpenMap<EditorData, Any>,
    private val renderer: (ElnoviaContext, Interline, BoundedOpenMap<EditorData, Any>) -> Unit,
) : @Composable (ElnoviaContext) -> Unit {

    /**
     * Each remember call sits inside its own enterScope/exitScope pair, and every enter is closed
     * before the next one opens.
     */
    @Composable override fun invoke(boundary: ElnoviaContext) {
        val modifier = if (interline.focusable) {
            Runtime.enterScope(boundary, 1592)
            // remember keeps one FocusRequester across recompositions, so the focusRequester
            // modifier and the click closure always refer to the same instance.
            val interlineFocusRequester = boundary.remember { FocusRequester() }
            Runtime.exitScope(boundary)
            Runtime.enterScope(boundary, 1593)
            // The holder starts as null, meaning no focus change has been seen yet, and it lives
            // as long as the FocusRequester does.
            val focusState = boundary.remember {
                mutableStateOf<FocusState?>(
                    null
                )
            }
            Runtime.exitScope(boundary)
            // The focus-change closure and the click closure both receive the same focusState
            // object, so they observe one shared value.
            Modifier
                .focusRequester(interlineFocusRequester)
                .onFocusChanged(
                    Runtime.closure(arrayOf<Any?>(), EditorViewCollectInterlineLayoutBuilderModifierClosure1x1x1(focusState))
                )
                .focusBindingGroup(EditorFocusPlace.Interline(interline))
                .onClickAndConsumeIfOutsideOfGutter(
                    editorDataMeta,
                    EditorViewCollectInterlineLayoutBuilderModifierClosure1x1x2(interlineFocusRequester, focusState)
                )
        } else {
            // This branch remembers nothing, so it opens no scope, and every non-focusable
            // interline reuses the same click closure object.
            Modifier
                .nonFocusable()
                .onClickAndConsumeIfOutsideOfGutter(
                    editorDataMeta,
                    EditorViewCollectInterlineLayoutBuilderModifierClosure1x1x3,
                )
        }

        // The capture array lists the same three values that are passed to the closure's
        // constructor.
        Runtime.enterScope(boundary, 1594)
        boundary.withModifier(
            modifier,
            Runtime.closure(
                arrayOf<Any?>(renderer, interline, editorDataMeta),
                EditorViewCollectInterlineLayoutBuilderClosure1x1x1(renderer, interline, editorDataMeta)
            )
        )
        Runtime.exitScope(boundary)
    }
}
