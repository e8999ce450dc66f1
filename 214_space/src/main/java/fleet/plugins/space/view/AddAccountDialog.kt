/*
 * Builds the Compose UI for adding an account. This covers the dialog shell, an organization URL
 * field with a sign-in row, and a header bar, plus helpers that close the dialog and prefix a URL
 * scheme. signInToSpaceView keeps the entered server in reactive state and derives a validity flag
 * with memo, which switches the input between its normal and error styles. It also binds a sign-in
 * action to the row. Callbacks and content are passed as objects built from the current state
 * values, not as inline lambdas.
 */
package fleet.plugins.space.view

import fleet.frontend.layout.LegacyDialogEntity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.foundation.overrideContextActions
import fleet.compose.theme.components.ProgressIndicatorBox
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.layout.topDialog
import fleet.compose.theme.theme
import fleet.frontend.LocalPluginScope
import fleet.plugins.space.actions.SpaceActionIds
import elnovia.ElnoviaContext
import elnovia.memo
import elnovia.readNonReactive
import elnovia.state
import elnovia.model.ActionContext
import elnovia.model.CommonTrigger
import elnovia.model.buildAction
import elnovia.model.performAction
import elnovia.ui.components.largeErrorTextInputStyle
import elnovia.ui.components.largeTextInputStyle
import elnovia.ui.components.textInput

/**
 * Adds no members to LegacyDialogEntity. Its attribute-backed properties are implemented by
 * AddAccountDialogGeneratedImpl.
 */
interface AddAccountDialog: LegacyDialogEntity {
}

@Composable
fun ElnoviaContext.addAccountDialog() {
    // Places the dialog content inside a progress indicator box positioned with the top dialog
    // modifier.
    ProgressIndicatorBox(
        Modifier.topDialog(),
        content = AddAccountDialogAddAccountDialogClosure
    )
}

/**
 * onStart and onFinished are passed unchanged, together with the server, validity flag, plugin
 * scope and previousRequest, into the object that handles the sign-in action.
 */
@Composable
fun ElnoviaContext.signInToSpaceView(
    onStart: () -> Unit = AddAccountDialogSignInToSpaceViewClosure,
    onFinished: () -> Unit = AddAccountDialogSignInToSpaceViewClosure2
) {
    Column {
        UiText(text = "Organization URL")
        Spacer(Modifier.height(8.dp))
        val server = state(AddAccountDialogSignInToSpaceViewServerClosure3x1)
        // Because memo derives the flag from the server state, the field's style follows each edit
        // to the server value.
        val isUrlValid = memo(AddAccountDialogSignInToSpaceViewIsUrlValidClosure3x1(server))
        // readNonReactive reads the value without subscribing this composable to it, and a null
        // server shows as an empty field.
        var currentTextValue = server.readNonReactive() ?: ""
        val textStyle = if (isUrlValid) largeTextInputStyle() else largeErrorTextInputStyle()
        textInput(
            textValue = currentTextValue,
            modifier = Modifier.fillMaxWidth(),
            style = textStyle,
            onValueChange = AddAccountDialogSignInToSpaceViewClosure3x1(server)
        )
        Spacer(Modifier.height(24.dp))
        val pluginScope = getCurrent(LocalPluginScope)
        // The same previousRequest state is given to both the sign-in action and the row content,
        // so both see one shared value.
        val previousRequest = state(AddAccountDialogSignInToSpaceViewPreviousRequestClosure3x1)

        // The sign-in action is bound to the row holding the sign-in link
        Row(
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier.overrideContextActions(
                buildAction(
                    id = SpaceActionIds.SingIn.id,
                    name = "Sign in to CodeCanvas",
                    AddAccountDialogSignInToSpaceViewClosure3x2(
                        server,
                        isUrlValid,
                        pluginScope,
                        previousRequest,
                        onStart,
                        onFinished
                    )
                ),
            ),
            content = AddAccountDialogSignInToSpaceViewClosure3x3(this@signInToSpaceView, server, isUrlValid, previousRequest)
        )
    }
}

@Composable
internal fun ElnoviaContext.dialogHeader() {
    // A full-width bar 40 dp high, using the main toolbar background color and 12 dp of horizontal
    // padding, with its content centered vertically.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(40.dp)
            .background(theme.get(ThemeKeys.mainToolbarBackground))
            .padding(horizontal = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
        content = AddAccountDialogDialogHeaderClosure
    )
}

internal fun closeDialog(actionContext: ActionContext) {
    // Closing goes through the Cancel trigger on the given context rather than removing the dialog
    // directly.
    actionContext.performAction(CommonTrigger.Cancel)
}

internal fun addProtocolIfNeeded(newValue: String): String {
    return if (newValue.startsWith("http://", ignoreCase = true) || newValue.startsWith("https://", ignoreCase = true)) {
        newValue
    } else {
        "https://$newValue"
    }
}
