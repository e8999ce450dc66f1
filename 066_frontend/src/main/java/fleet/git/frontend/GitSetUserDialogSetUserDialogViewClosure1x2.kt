/*
 * Renders the dialog's button row. "Cancel" starts a saga on the plugin scope that closes the
 * dialog inside a change block. "Set and Commit" reads the current name text, email text and
 * checkbox value without a reactive read, then passes them with the dialog to setUserAndCommit.
 * Each onClick lambda is wrapped by Runtime.closure together with an array of exactly the values
 * that lambda captures.
 */
package fleet.git.frontend

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.RowScope

import fleet.compose.theme.components.Button
import fleet.compose.theme.components.PrimaryButton
import fleet.frontend.layout.closeDialog
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga

import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.impl.Runtime
import elnovia.model.components.TextInputData
import elnovia.readNonReactive
import elnovia.ui.events.HandlerScope

internal class GitSetUserDialogSetUserDialogViewClosure1x2(
    private val pluginScope: PluginScope,
    private val dialog: GitSetUserDialogEntity,
    private val nameInput: StateCell<TextInputData>,
    private val emailInput: StateCell<TextInputData>,
    private val setGloballyState: StateCell<Boolean>,
) : @Composable (RowScope) -> Unit {
    @Composable override fun invoke(scope: RowScope) {
        Runtime.enterScope(scope as ElnoviaContext, 456)
        Button(
            scope as ElnoviaContext,
            name = "Cancel",
            onClick = Runtime.closure(arrayOf<Any?>(pluginScope, dialog), { _: HandlerScope ->
                pluginScope.saga {
                    // The dialog is closed from within change, inside the saga, not directly from
                    // the click handler.
                    change {
                        closeDialog(dialog)
                    }
                }
                Unit
            })
        )
        Unit
        Runtime.exitScope(scope as ElnoviaContext)
        Runtime.enterScope(scope as ElnoviaContext, 457)
        // This button is always enabled, so empty name or email strings go straight to
        // setUserAndCommit. Its values are read when the click fires rather than at render, so the
        // latest typed text is used.
        PrimaryButton(
            scope as ElnoviaContext,
            name = "Set and Commit",
            enabled = true,
            onClick = Runtime.closure(arrayOf<Any?>(pluginScope, nameInput, emailInput, setGloballyState, dialog), { _: HandlerScope ->
                setUserAndCommit(pluginScope, nameInput.readNonReactive().content, emailInput.readNonReactive().content, setGloballyState.readNonReactive(), dialog)
                Unit
            })
        )
        Unit
        Runtime.exitScope(scope as ElnoviaContext)
    }
}
