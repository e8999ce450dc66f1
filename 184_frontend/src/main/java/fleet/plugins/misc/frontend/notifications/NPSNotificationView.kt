/*
 * Renders a two-stage survey popup. While the stored score is null, it shows a row of ten
 * hover-tracked toggle buttons styled by myButtonStyle. Once a score is set, it shows a thank-you
 * view with a follow-up row instead. Both stages are drawn by popupView, which builds a
 * fixed-width, rounded, mouse-blocking card and hands the title, the close handler and the body to
 * its content closure. Every close path ends in an asynchronous change on the plugin scope for the
 * popup entity.
 */
package fleet.plugins.misc.frontend.notifications

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.noriaCollectIsHoveredAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.ButtonColors
import fleet.compose.theme.components.ToggleButtonStyle
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.toggleButtonStyle
import fleet.compose.theme.getTheme
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.popupModifier
import fleet.compose.theme.text.ElnoviaParagraphStyle
import fleet.frontend.FeatureFlags
import fleet.frontend.localStatusBar
import fleet.frontend.localPluginScope
import elnovia.ElnoviaContext
import elnovia.scope
import elnovia.state
import elnovia.ui.components.mouseBlocker

/**
 * Used as both the minimum width and the minimum height of each score button, so an empty or
 * one-digit label still gets a 32dp square.
 */
internal val buttonSize = 32.dp

/**
 * Focused colors reuse the hovered keys, so keyboard focus and mouse hover look the same; outline
 * content stays textDimmed in every state.
 */
@Composable
private fun ElnoviaContext.myButtonStyle(): ToggleButtonStyle {
    val colorsUnselected = ButtonColors(
        // filled
        backgroundDefault = getTheme().get(ThemeKeys.surveyButtonBackgroundDefault),
        backgroundHovered = getTheme().get(ThemeKeys.surveyButtonBackgroundHovered),
        backgroundFocused = getTheme().get(ThemeKeys.surveyButtonBackgroundHovered),
        contentDefault = getTheme().get(ThemeKeys.surveyButtonTextDefault),
        contentHovered = getTheme().get(ThemeKeys.surveyButtonTextHovered),
        contentFocused = getTheme().get(ThemeKeys.surveyButtonTextHovered),
        // outline
        outlineContentDefault = getTheme().get(ThemeKeys.textDimmed),
        outlineContentHovered = getTheme().get(ThemeKeys.textDimmed),
        outlineContentFocused = getTheme().get(ThemeKeys.textDimmed),
        outlineBackgroundDefault = getTheme().get(ThemeKeys.surveyButtonBorderDefault),
        outlineBackgroundHovered = getTheme().get(ThemeKeys.surveyButtonBorderHovered),
        outlineBackgroundFocused = getTheme().get(ThemeKeys.surveyButtonBorderHovered),
        // secondary
        secondaryBackgroundDefault = getTheme().get(ThemeKeys.surveyButtonBackgroundDefault),
        secondaryContentDefault = getTheme().get(ThemeKeys.surveyButtonTextDefault),
        secondaryContentFocused = getTheme().get(ThemeKeys.surveyButtonTextDefault),
        secondaryBorderDefault = getTheme().get(ThemeKeys.surveyButtonBorderDefault),
        secondaryBorderFocused = getTheme().get(ThemeKeys.textDimmed),
        secondaryFocusBorderDefault = getTheme().get(ThemeKeys.surveyButtonFocusBorder),
        secondaryFocusBorderFocused = getTheme().get(ThemeKeys.surveyButtonFocusOutline),
        separatorDefault = getTheme().get(ThemeKeys.secondaryButtonSeparatorDefault),
        separatorDisabled = getTheme().get(ThemeKeys.secondaryButtonSeparatorDisabled)
    )
    // A selected button takes the hovered colors as its defaults, for example backgroundDefault
    // becomes surveyButtonBackgroundHovered, so a chosen score keeps its highlighted look after
    // the pointer leaves.
    val colorsSelected = colorsUnselected.copy(
        backgroundDefault = getTheme().get(ThemeKeys.surveyButtonBackgroundHovered),
        contentDefault = getTheme().get(ThemeKeys.surveyButtonTextHovered),
        outlineBackgroundDefault = getTheme().get(ThemeKeys.surveyButtonBorderHovered),
        secondaryBorderFocused = getTheme().get(ThemeKeys.textDimmed),
        secondaryFocusBorderDefault = getTheme().get(ThemeKeys.surveyButtonFocusBorder)
    )
    val base = toggleButtonStyle()
    // Starts from the stock toggle decorations and overrides only size, corner radius and text
    // style, so all other decoration settings are inherited.
    val decoration = base.decorations.copy(
        minWidth = buttonSize,
        minHeight = buttonSize,
        cornerRadius = 4.dp,
        textStyleKey = TextStyleKeys.defaultSemiBold
    )
    return ToggleButtonStyle(decoration, colorsUnselected, colorsSelected)
}

@Composable
fun ElnoviaContext.renderNpsNotification(popupEntity: NPSSurveyPopupEntity) {
    // A null score selects the question stage and a non-null score selects the thank-you stage, so
    // this one state value drives the branch below.
    val givenScoreState = state(NPSNotificationViewRenderNpsNotificationGivenScoreStateClosure)
    val givenScore = read(givenScoreState)

    val pluginScope = localPluginScope.current
    // Both stages share this callback, so closing always goes through the same asynchronous change
    // for this popup entity.
    val closePopupCallback: () -> Unit = {
        pluginScope.changeAsync(NPSNotificationViewRenderNpsNotificationClosePopupCallbackClosure1x1(popupEntity))
    }

    if (givenScore != null) {
        popupView(
            title = "Thank you for your feedback",
            onClose = closePopupCallback
        ) {
            // Paragraph style multiline lets the sentence wrap within the fixed 432dp card width.
            UiText("Please take our brief survey to help us improve your Fleet experience", style = ElnoviaParagraphStyle.multiline)
            Spacer(modifier = Modifier.height(16.dp))
            // The thank-you row receives the given score along with the close callback.
            Row(content = NPSNotificationViewRenderNpsNotificationClosure1x1(givenScore, closePopupCallback))
        }
    } else {
        // The entity's callback takes a score or null, and null is passed when the popup is
        // dismissed without a choice.
        val scoreReportCallback = popupEntity.callback

        // Dismissing the question reports null first and then closes, so the callback hears about
        // the dismissal before the popup goes away.
        popupView(
            title = "How likely are you to recommend Fleet to a friend?",
            onClose = {
                scoreReportCallback(null)
                closePopupCallback()
            }
        ) {
            // The range 0..9 gives ten sources, one per button, and remember keeps the same
            // sources across recompositions so hover tracking is not reset.
            val hoverInteractionSources = remember {
                (0..9).map { MutableInteractionSource() }
            }
            // each hover state is collected in its own keyed scope
            val hoveredStates = hoverInteractionSources.mapIndexed { index, src ->
                scope(index) {
                    // The index key ties each collected hover state to its own source, so the ten
                    // collections stay distinct.
                    src.noriaCollectIsHoveredAsState(this)
                }
            }
            val buttonStyle = myButtonStyle()

            // The score row gets the score state and both callbacks, so picking a score can set
            // the state and report it from inside the row.
            Row(
                content = NPSNotificationViewRenderNpsNotificationClosure3x1(
                    hoverInteractionSources,
                    hoveredStates,
                    buttonStyle,
                    givenScoreState,
                    scoreReportCallback,
                    closePopupCallback
                )
            )
            Spacer(modifier = Modifier.height(12.dp))
            // This is the column scope of the popup body.
            Row(Modifier.fillMaxWidth(), content = NPSNotificationViewRenderNpsNotificationClosure3x2(this))
        }
    }
}

@Composable
private fun ElnoviaContext.popupView(
    title: String,
    onClose: () -> Unit,
    body: @Composable ColumnScope.() -> Unit
) {
    // With the flag on, the vertical margin is 8dp; with it off, the margin is 8 + 24 = 32dp.
    val statusBarPadding = if (FeatureFlags.localStatusBar) 0.dp else 24.dp
    val borderRadius = 8.dp
    val margin = 8.dp
    val closeButtonShift = 8.dp
    val notificationPadding = 20.dp

    // BottomEnd alignment pins the card to the bottom-end corner of the box.
    Box(contentAlignment = Alignment.BottomEnd) {
        // The inner padding is start 20, top 12, end 12 and bottom 16dp; the top and end are
        // reduced by closeButtonShift, which is also passed to the content closure.
        Column(
            Modifier
                .padding(horizontal = margin, vertical = margin + statusBarPadding)
                .then(popupModifier(backgroundColor = ThemeKeys.popupBackground, shape = RoundedCornerShape(borderRadius)))
                .mouseBlocker()
                .width(432.dp)
                .padding(start = notificationPadding, top = notificationPadding - closeButtonShift, end = notificationPadding - closeButtonShift, bottom = 16.dp),
            content = NPSNotificationViewPopupViewClosure1x1(closeButtonShift, title, onClose, body, this)
        )
    }
}
