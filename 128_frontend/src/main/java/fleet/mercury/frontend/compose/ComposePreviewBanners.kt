package fleet.mercury.frontend.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp

import fleet.compose.theme.theme
import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.withTooltip
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.text.ElnoviaParagraphStyle
import fleet.frontend.icons.IconKeys

import elnovia.ElnoviaContext
import elnovia.model.ThemeKey

/**
 * Lays out the process-failure banner through ProcessFailureBannerTextOnly, then fills its
 * trailing slot with two tooltip-wrapped actions followed by the caller's trailingContent.
 */
@Composable
internal fun ElnoviaContext.ProcessFailureBanner(
    text: String,
    trailingContent: @Composable FlowRowScope.() -> Unit = ComposePreviewBannersProcessFailureBannerClosure
) {
    // rememberCoroutineScope keeps the same scope across recompositions and cancels it when this
    // banner leaves the composition, so the reload closure's work is tied to the banner's
    // lifetime.
    val coroutineScope = rememberCoroutineScope()

    // Trailing items appear in this order after the message: process-output action, a 16dp gap,
    // reload action, then whatever the caller passed.
    ProcessFailureBannerTextOnly(text) {
        withTooltip("Open process output", content = ComposePreviewBannersProcessFailureBannerClosure2x1)
        Spacer(Modifier.width(16.dp))
        withTooltip("Reload Compose Preview", content = ComposePreviewBannersProcessFailureBannerClosure2x2(coroutineScope))
        trailingContent()
    }
}

/**
 * Builds the error row: a 16dp error icon, a 4dp gap, the message as multiline text, a flexible
 * spacer, then the trailing content.
 */
@Composable
internal fun ElnoviaContext.ProcessFailureBannerTextOnly(
    text: String,
    trailingContent: @Composable FlowRowScope.() -> Unit = ComposePreviewBannersProcessFailureBannerTextOnlyClosure
) {
    ErrorBanner {
        Icon(IconKeys.error, DpSize(16.dp, 16.dp))
        Spacer(Modifier.width(4.dp))
        UiText(text, paragraphStyle = ElnoviaParagraphStyle.multiline)
        // The weighted spacer takes whatever width is left on its flow-row line, pushing the
        // trailing content to the right edge.
        Spacer(Modifier.weight(1f))
        trailingContent()
    }
}

/**
 * ErrorBanner and WarningBanner differ only in the pair of theme keys they pass to Banner for the
 * border and background colours.
 */
@Composable
internal fun ElnoviaContext.ErrorBanner(
    modifier: Modifier = Modifier,
    horizontalArrangement: Arrangement.Horizontal = Arrangement.Start,
    content: @Composable FlowRowScope.() -> Unit
) {
    Banner(ThemeKeys.bannerBorderDangerous, ThemeKeys.bannerBackgroundDangerous, modifier, horizontalArrangement, content)
}

@Composable
internal fun ElnoviaContext.WarningBanner(
    modifier: Modifier = Modifier,
    horizontalArrangement: Arrangement.Horizontal = Arrangement.Start,
    content: @Composable FlowRowScope.() -> Unit
) {
    Banner(ThemeKeys.bannerBorderWarning, ThemeKeys.bannerBackgroundWarning, modifier, horizontalArrangement, content)
}

/**
 * The warning banner drawn from the content of a box (as over a preview): the box's scope is the context it is drawn
 * in.
 */
@Composable
internal fun BoxScope.WarningBanner(
    modifier: Modifier = Modifier,
    horizontalArrangement: Arrangement.Horizontal = Arrangement.Start,
    content: @Composable FlowRowScope.() -> Unit
) {
    (this as ElnoviaContext).WarningBanner(modifier, horizontalArrangement, content)
}

/**
 * Resolves both theme keys through theme when composing and draws the result with 1dp top and
 * bottom lines, so the banner follows the current theme's colours.
 */
@Composable
internal fun ElnoviaContext.Banner(
    border: ThemeKey<Color>,
    fill: ThemeKey<Color>,
    modifier: Modifier = Modifier,
    horizontalArrangement: Arrangement.Horizontal,
    content: @Composable FlowRowScope.() -> Unit
) {
    // The banner spans the full width and is only as tall as its content plus the two border
    // lines.
    Box(modifier.wrapContentHeight().fillMaxWidth()) {
        BorderWithoutSides(
            1.dp,
            theme[border],
            theme[fill],
            ComposePreviewBannersBannerClosure1x1(horizontalArrangement, content)
        )
    }
}

// Draws a border line above and below the content, leaving the left and right sides open.
@Composable
internal fun ElnoviaContext.BorderWithoutSides(
    size: Dp,
    color: Color,
    background: Color,
    content: @Composable BoxScope.() -> Unit
) {
    // The background sits on the whole column, behind both lines and the content, so a 1dp line
    // size gives a total height of content height plus 2dp.
    Column(Modifier.fillMaxWidth().background(background)) {
        Box(Modifier.fillMaxWidth().height(size).background(color))
        Box(Modifier.fillMaxWidth(), content = ComposePreviewBannersBorderWithoutSidesClosure1x1(content))
        Box(Modifier.fillMaxWidth().height(size).background(color))
    }
}
