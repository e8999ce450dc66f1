/*
 * Contributes how a ViewEntity is drawn in the main area, in preview, in its tab header and in the
 * status bar, and supplies a shared composable for error screens. Main and preview renderers defer
 * to the entity's own renderer. The header and status bar take prebuilt renderer objects.
 */
package fleet.frontend.ui.navigation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.BiasAlignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp

import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.UiText
import fleet.compose.theme.getTheme
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.text.ElnoviaParagraphStyle
import fleet.frontend.entityPreviewRenderer
import fleet.frontend.entityRenderer
import fleet.frontend.navigation.RenderOptions
import fleet.frontend.navigation.ViewEntity
import fleet.frontend.tabHeaderRenderer
import fleet.frontend.tabStatusBarRenderer
import fleet.kernel.plugins.ContributionScope

import elnovia.ElnoviaContext
import elnovia.model.ThemeKey

/**
 * Registers all four renderers for ViewEntity: main view, preview, tab header and tab status bar.
 * The main and preview renderers both hand their render options, which tell a preview apart, to the
 * entity's own renderer.
 */
fun ContributionScope.viewView() {
    entityRenderer(
        ViewEntity::class,
        renderer = { entity, options ->
            entity.renderer(this, options)
        },
    )

    entityPreviewRenderer(
        ViewEntity::class,
        renderer = { entity, options ->
            entity.renderer(this, options)
        },
    )

    // Header and status bar get named renderer objects instead of inline lambdas; the header one
    // is built from header data, header state, the entity and a preview flag.
    tabHeaderRenderer(
        ViewEntity::class,
        renderer = ViewDslViewViewViewClosure3,
    )

    tabStatusBarRenderer(
        ViewEntity::class,
        renderer = ViewDslViewViewViewClosure4,
    )
}

/**
 * Box alignment BiasAlignment(0, -0.2) centres horizontally and lifts the column slightly above
 * centre: with 1000px of free height, the top offset is (1 - 0.2) / 2 * 1000 = 400px instead of
 * 500px.
 */
@Suppress("FunctionName")
@Composable
fun ElnoviaContext.errorViewView(
    iconKey: ThemeKey<String>? = null,
    iconPalette: Map<String, Color>? = null,
    errorMessage: String,
    textColor: Color = getTheme().get(ThemeKeys.textPrimary),
    contentBuilder: @Composable (ElnoviaContext.() -> Unit) = ViewDslViewErrorViewViewClosure,
) = Box(Modifier.fillMaxSize(), BiasAlignment(0.0f, -0.2f)) {
    // A fixed 320dp width makes long messages wrap, and the centred paragraph style keeps each
    // wrapped line centred.
    Column(Modifier.width(320.dp), Arrangement.Bottom, Alignment.CenterHorizontally) {
        // The icon and its 24dp gap appear only when iconKey is set, so iconPalette has no effect
        // without a key.
        if (iconKey != null) {
            Icon(iconKey, DpSize(48.dp, 48.dp), palette = iconPalette)
            Spacer(Modifier.height(24.dp))
        }
        UiText(
            text = errorMessage,
            color = textColor,
            paragraphStyle = ElnoviaParagraphStyle.centered,
        )
        // This 8dp gap is always added, even when contentBuilder draws nothing.
        Spacer(Modifier.height(8.dp))
        contentBuilder()
    }
}
