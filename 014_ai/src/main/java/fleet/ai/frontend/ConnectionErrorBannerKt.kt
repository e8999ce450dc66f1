/*
 * Shows a no-internet banner as a top dialog in the last focused window and renders its text.
 * showConnectionErrorBanner runs inside a ChangeScope and stores the optional action name on a
 * ConnectionErrorBanner entity attached to the dialog. The composables turn that name into the
 * message and draw it in an error-colored row.
 */
package fleet.ai.frontend

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import com.jetbrains.rhizomedb.ChangeScope
import fleet.compose.foundation.layout.DialogFocusPolicy
import fleet.compose.theme.LocalFontRasterizationSettings
import fleet.compose.theme.theme
import fleet.compose.theme.ai.AiThemeKeys
import fleet.compose.theme.components.Thickness
import fleet.compose.theme.components.text
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.layout.topDialog
import fleet.frontend.layout.CloseOn
import fleet.frontend.layout.DialogKey
import fleet.frontend.layout.lastFocusedWindow
import fleet.frontend.layout.layout
import fleet.frontend.layout.shownDialogs
import fleet.frontend.layout.showDialog
import fleet.util.enumSetOf

/**
 * The same key is used to look up shown banners and to open a new one, so both branches below
 * refer to the same kind of dialog.
 */
val ConnectionErrorBannerDialogKey: DialogKey<ConnectionErrorBanner> = DialogKey("connection-error-banner-dialog")

// Updates the banner that is already shown, otherwise opens a new one
fun ChangeScope.showConnectionErrorBanner(actionDisplayName: String? = null) {
    val window = lastFocusedWindow()
    val shownDialog = shownDialogs(ConnectionErrorBannerDialogKey, window.layout())
    // A banner is updated in place only when exactly one is shown. With none, or with several,
    // singleOrNull yields null and another banner is opened.
    if (shownDialog.singleOrNull() != null) {
        shownDialog.single().userEntity.set(ConnectionErrorBanner.ActionDisplayNameAttr, actionDisplayName)
    }
    else {
        // The banner closes on cancel or on a click outside. It is non-focusable, so opening it
        // leaves focus where it was.
        showDialog(window.layout(), ConnectionErrorBannerDialogKey,
                   new(ConnectionErrorBanner) { it.set(ConnectionErrorBanner.ActionDisplayNameAttr, actionDisplayName) },
                   enumSetOf(CloseOn.CANCEL, CloseOn.CLICK_OUTSIDE),
                   DialogFocusPolicy.NON_FOCUSABLE)
    }
}

@Composable
fun connectionErrorBanner(actionDisplayName: String?) {
    connectionErrorBanner {
        UiText(text = buildConnectionErrorText(actionDisplayName),
               style = TextStyleKeys.defaultSemiBold,
        )
    }
}

@Composable
fun buildConnectionErrorText(actionDisplayName: String?): AnnotatedString {
    return AnnotatedString.Builder().apply {
        text("No internet connection.",
             style = TextStyleKeys.defaultSemiBold,
             theme = theme,
             fontRasterizationSettings = LocalFontRasterizationSettings.current)
        append(" ")
        // A null name gives "No internet connection. Please check your network settings and try
        // again.". The name "send the message" gives the same text ending in "try to send the
        // message.".
        if (actionDisplayName == null)
            append("Please check your network settings and try again.")
        else
            append("Please check your network settings and try to $actionDisplayName.")
    }.toAnnotatedString()
}

@Composable
fun connectionErrorBanner(content: @Composable () -> Unit) {
    Row(verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier
            .topDialog(
                backgroundColor = AiThemeKeys.aiErrorFill,
                datumColor = null,
                borderColor = AiThemeKeys.aiErrorBorder,
                borderThickness = Thickness.regular)
            .padding(horizontal = 16.dp, vertical = 8.dp),
    ) { content() }
}
