/*
 * Registers how a ViewEntity is drawn: its body, its tab header and its tab status bar. It also
 * provides a centered placeholder for showing an error. The body and status bar are handed to
 * closures. The header either hands off to a custom renderer from the entity's header descriptor,
 * or builds a default header with a path tooltip, an optional icon and a label. Each child call is
 * wrapped in a matching Runtime.enterScope/exitScope pair.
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

import fleet.compose.theme.theme
import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.text.ElnoviaParagraphStyle
import fleet.frontend.IslandsLayoutKeys
import fleet.frontend.entityRenderer
import fleet.frontend.tabHeaderRenderer
import fleet.frontend.tabStatusBarRenderer
import fleet.frontend.icons.IconKeys
import fleet.frontend.navigation.ViewEntity
import fleet.frontend.navigation.viewClosingPolicy
import fleet.frontend.navigation.fileAddress
import fleet.frontend.ui.PathPresentationOptions
import fleet.frontend.ui.withPathTooltip
import fleet.frontend.ui.tabs.tabHeader
import fleet.kernel.plugins.ContributionScope

import elnovia.ElnoviaContext
import elnovia.impl.Runtime
import elnovia.model.ThemeKey
import elnovia.ui.components.TabsStyle
import elnovia.ui.components.tabs.tabNonJumpingLabelText

public fun ContributionScope.viewView(): Unit {
  // The body is drawn entirely by the entity's own renderer, which receives the render options
  // unchanged.
  entityRenderer(ViewEntity::class, Runtime.closure(emptyArray<Any?>(), {
    entity, renderOptions ->
    entity.renderer.invoke(this, renderOptions)
  }))
  tabHeaderRenderer(ViewEntity::class, Runtime.closure(emptyArray<Any?>(), {
    e, state, isPreview ->
    val headerData = e.headerDescriptor.provider.invoke()
    val headerRenderer = headerData.renderer
    // A custom header renderer replaces the whole default header and receives the view's closing
    // policy.
    if (headerRenderer != null) {
      headerRenderer.headerRenderer.invoke(this, state, isPreview, e.viewClosingPolicy())
    }
    else {
      val fileAddress = e.fileAddress()
      Runtime.enterScope(this, 1574)
      // If tooltipText is null, the display name is used as the tooltip.
      val tooltipText = headerData.tooltipText ?: headerData.displayName
      withPathTooltip(fileAddress, null, tooltipText, PathPresentationOptions.UserHomeRelative, Runtime.closure(arrayOf<Any?>(headerData, state, e, isPreview), {
        val icon = headerData.icon
        // The old tab style shows every icon; otherwise only a fixed set of tool icons is shown.
        val iconRenderer: (ElnoviaContext.() -> Unit)?
        if ((IslandsLayoutKeys.tabsStyleKey.current === TabsStyle.Old) && (icon != null)) {
          iconRenderer = Runtime.closure(arrayOf<Any?>(icon), {
            Runtime.enterScope(this, 1570)
            Icon(icon)
            Runtime.exitScope(this)
          })
        }
        else {
          val toolIconRenderer: (ElnoviaContext.() -> Unit)?
          if (icon != null) {
            when {
              // The set is rebuilt on each render and matched by equality.
              setOf(IconKeys.settings, IconKeys.plugin, IconKeys.keyboard, IconKeys.search, IconKeys.Ai.assistantTool).contains(icon) -> {
                toolIconRenderer = Runtime.closure(arrayOf<Any?>(icon), {
                  Runtime.enterScope(this, 1571)
                  Icon(icon)
                  Runtime.exitScope(this)
                })
              }
              else -> {
                toolIconRenderer = null
              }
            }
          }
          else {
            toolIconRenderer = null
          }
          iconRenderer = toolIconRenderer
        }
        // This enterScope and the exitScope after tabHeader must stay paired around the header
        // call.
        Runtime.enterScope(this, 1573)
        tabHeader(state, iconRenderer, e.viewClosingPolicy(), isPreview, Runtime.closure(arrayOf<Any?>(headerData), {
          headerStyle, _ ->
          Runtime.enterScope(this, 1572)
          // The label takes its text style, italic and bold flags from the style that tabHeader
          // passes in.
          tabNonJumpingLabelText(headerData.displayName, headerStyle.text, headerStyle.italic, headerStyle.bold)
          Runtime.exitScope(this)
        }))
        Runtime.exitScope(this)
      }))
      Runtime.exitScope(this)
    }
  }))
  // The status bar is drawn by a prebuilt closure that captures nothing.
  tabStatusBarRenderer(ViewEntity::class, Runtime.closure(emptyArray<Any?>(), ViewDslViewViewViewClosure3))
}

/**
 * textColor defaults to the theme's primary text color. contentBuilder defaults to a prebuilt
 * closure.
 */
@Composable
public fun ElnoviaContext.errorViewView(
  iconKey: ThemeKey<String>? = null,
  iconPalette: Map<String, Color>? = null,
  errorMessage: String,
  textColor: Color = theme.get(ThemeKeys.textPrimary),
  contentBuilder: @Composable ElnoviaContext.() -> Unit = Runtime.closure(emptyArray<Any?>(), ViewDslViewErrorViewViewClosure)
): Unit {
  // A vertical bias of -0.2 places the content at 40% of the free height from the top ((1 + bias)
  // / 2). This puts it a little above center, while it stays horizontally centered.
  Box(Modifier.fillMaxSize(), BiasAlignment(0.0F, -0.2F), false, Runtime.closure(arrayOf<Any?>(iconKey, iconPalette, errorMessage, textColor, contentBuilder), {
    Runtime.enterScope(this, 1582)
    // The column is fixed at 320dp wide and its children are centered horizontally, so long
    // messages wrap within that width.
    Column(Modifier.width(320.dp), Arrangement.Bottom, Alignment.CenterHorizontally, false, Runtime.closure(arrayOf<Any?>(iconKey, iconPalette, errorMessage, textColor, contentBuilder), {
      // The 48dp icon and its 24dp gap appear only when iconKey is set; otherwise the message
      // comes first.
      if (iconKey != null) {
        Runtime.enterScope(this, 1578)
        Icon(iconKey, DpSize(48.dp, 48.dp), null, iconPalette)
        Runtime.exitScope(this)
        Runtime.enterScope(this, 1579)
        Spacer(Modifier.height(24.dp))
        Runtime.exitScope(this)
      }
      val centered = ElnoviaParagraphStyle.centered
      Runtime.enterScope(this, 1580)
      UiText(errorMessage, textColor, null, null, centered)
      Runtime.exitScope(this)
      Runtime.enterScope(this, 1581)
      Spacer(Modifier.height(8.dp))
      Runtime.exitScope(this)
      // The caller's content is drawn last, below the message and an 8dp gap.
      contentBuilder.invoke(this)
    }))
    Runtime.exitScope(this)
  }))
}
