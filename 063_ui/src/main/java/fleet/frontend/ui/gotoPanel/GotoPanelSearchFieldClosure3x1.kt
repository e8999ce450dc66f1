/*
 * Composable column content for the goto panel's search field. A padded Box hosts the given
 * content, then the provider adds its query-section extension, then the nested content follows;
 * all three share one focus target. When the provider reports multilineInput, the Box overrides
 * two context actions. The wrap-line shortcut is swallowed, and the insert-newline shortcut writes
 * a line break into the text input state.
 */
package fleet.frontend.ui.gotoPanel

import elnovia.read
import androidx.compose.runtime.Composable
import andel.editor.insertAtAllCarets
import andel.editor.mutate
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.foundation.overrideContextActions
import fleet.frontend.GotoPanelStyle
import fleet.frontend.IslandsLayoutKeys
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.model.CommonTrigger
import elnovia.model.buildAction
import elnovia.model.components.TextInputData
import elnovia.ui.components.FocusTargetScope

internal class GotoPanelSearchFieldClosure3x1(
    private val provider: GotoProvider<*>,
    private val content: @Composable FocusTargetScope.() -> Unit,
    private val nestedContent: @Composable FocusTargetScope.() -> Unit,
    private val focusTarget: FocusTargetScope,
    private val textInputState: StateCell<TextInputData>,
    private val optionsState: Map<GotoProviderSearchOption, StateCell<Boolean>>,
) : @Composable (ColumnScope) -> Unit {

    @Composable

    override fun invoke(scope: ColumnScope) {
        (scope as ElnoviaContext).Box(
            modifier = Modifier
                .padding(
                    start = gotoPanelPadding,
                    top = if (IslandsLayoutKeys.gotoPanelStyleKey.current == GotoPanelStyle.Old) gotoPanelPadding - 2.dp else 0.dp,
                    end = gotoPanelPadding,
                ).let { modifier ->
                    if (!provider.multilineInput) modifier else {
                        // Providers without multilineInput keep the padding modifier unchanged, so
                        // neither of the actions below is added for them.
                        modifier.overrideContextActions(
                            buildAction(GotoActionIds.NoopWrapLine.id, "") {
                                shortcut(CommonTrigger.WrapLine)
                                // Consumes the wrap-line shortcut without doing anything
                                callback { }
                            },
                            buildAction(GotoActionIds.InsertNewline.id, "Insert Newline") {
                                shortcut(CommonTrigger.InsertNewlineCharacter)
                                callback {
                                    // The newline is inserted at every caret on a copy of the
                                    // input data. For example, an editor with three carets gains
                                    // three line breaks, and the other fields of TextInputData
                                    // keep their values.
                                    textInputState.update { oldState ->
                                        oldState.copy(
                                            editor = oldState.editor.mutate { insertAtAllCarets("\n") },
                                        )
                                    }
                                }
                            },
                        )
                    }
                },
            incrementalHitTest = true,
            content = {
                content(focusTarget)
            }
        )

        with(provider) {
            // Each option's state cell is read into a plain Boolean. For example, two options
            // whose cells hold true and false become a two-entry map of option to true and option
            // to false.
            scope.querySectionExtensionContent(optionsState.map { (option, state) -> option to (scope as ElnoviaContext).read(state) }.toMap())
        }

        // Nested content is composed after the extension content, so it comes below it in the
        // column.
        nestedContent(focusTarget)
    }
}
