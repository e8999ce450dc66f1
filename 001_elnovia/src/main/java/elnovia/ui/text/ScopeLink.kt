@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package elnovia.ui.text

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import fleet.compose.theme.getTheme
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.text.TextSpec
import elnovia.ElnoviaContext
import elnovia.model.ThemeKey
import elnovia.ui.events.HandlerScope

/*
 * Link and WebLink inside the content of Row, Column and Box: the scopes that the view-context
 * layouts give their content are view contexts too; any other scope uses the root context.
 */

@Composable
@kotlin.internal.LowPriorityInOverloadResolution
fun RowScope.Link(
  text: String,
  style: ThemeKey<TextSpec> = TextStyleKeys.default,
  modifier: Modifier = Modifier,
  color: Color = getTheme()[ThemeKeys.linkTextDefault],
  enabled: Boolean = true,
  onClick: (HandlerScope.() -> Unit)? = null,
  isExternalLink: Boolean = false,
  openInNewTab: Boolean = false,
  onActionPerformed: (HandlerScope.() -> Unit)? = null,
  action: (HandlerScope.() -> Unit)? = null,
) = ((this as? ElnoviaContext) ?: ElnoviaContext.Root).Link(text, style, modifier, color, enabled, onClick, isExternalLink, openInNewTab,
                                                            onActionPerformed,
                                                            action)

@Composable
@kotlin.internal.LowPriorityInOverloadResolution
fun ColumnScope.Link(
  text: String,
  style: ThemeKey<TextSpec> = TextStyleKeys.default,
  modifier: Modifier = Modifier,
  color: Color = getTheme()[ThemeKeys.linkTextDefault],
  enabled: Boolean = true,
  onClick: (HandlerScope.() -> Unit)? = null,
  isExternalLink: Boolean = false,
  openInNewTab: Boolean = false,
  onActionPerformed: (HandlerScope.() -> Unit)? = null,
  action: (HandlerScope.() -> Unit)? = null,
) = ((this as? ElnoviaContext) ?: ElnoviaContext.Root).Link(text, style, modifier, color, enabled, onClick, isExternalLink, openInNewTab,
                                                            onActionPerformed,
                                                            action)

@Composable
@kotlin.internal.LowPriorityInOverloadResolution
fun BoxScope.Link(
  text: String,
  style: ThemeKey<TextSpec> = TextStyleKeys.default,
  modifier: Modifier = Modifier,
  color: Color = getTheme()[ThemeKeys.linkTextDefault],
  enabled: Boolean = true,
  onClick: (HandlerScope.() -> Unit)? = null,
  isExternalLink: Boolean = false,
  openInNewTab: Boolean = false,
  onActionPerformed: (HandlerScope.() -> Unit)? = null,
  action: (HandlerScope.() -> Unit)? = null,
) = ((this as? ElnoviaContext) ?: ElnoviaContext.Root).Link(text, style, modifier, color, enabled, onClick, isExternalLink, openInNewTab,
                                                            onActionPerformed,
                                                            action)

@Composable
@kotlin.internal.LowPriorityInOverloadResolution
fun RowScope.WebLink(url: String, text: String = url, modifier: Modifier = Modifier, enabled: Boolean = true) =
  ((this as? ElnoviaContext) ?: ElnoviaContext.Root).WebLink(url, text, modifier, enabled)

@Composable
@kotlin.internal.LowPriorityInOverloadResolution
fun ColumnScope.WebLink(url: String, text: String = url, modifier: Modifier = Modifier, enabled: Boolean = true) =
  ((this as? ElnoviaContext) ?: ElnoviaContext.Root).WebLink(url, text, modifier, enabled)

@Composable
@kotlin.internal.LowPriorityInOverloadResolution
fun BoxScope.WebLink(url: String, text: String = url, modifier: Modifier = Modifier, enabled: Boolean = true) =
  ((this as? ElnoviaContext) ?: ElnoviaContext.Root).WebLink(url, text, modifier, enabled)
