@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package fleet.compose.theme.components

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.AnnotatedString
import elnovia.ElnoviaContext
import elnovia.model.ThemeKey

/**
 * [Banner] inside the content of a Column: the scopes that the view-context layouts give their
 * content are view contexts too; any other scope uses the root context.
 */
@Composable
@kotlin.internal.LowPriorityInOverloadResolution
fun ColumnScope.Banner(
  message: String? = null,
  style: BannerStyle = BannerStyle.PRIMARY,
  modifier: Modifier = Modifier,
  iconKey: ThemeKey<String>? = null,
  hasCloseButton: Boolean = false,
  text: String? = null,
  title: String? = null,
  annotatedText: AnnotatedString? = null,
  bannerStyle: BannerStyle? = null,
  icon: ThemeKey<String>? = null,
  iconPath: ThemeKey<String>? = null,
  popupContent: (@Composable ElnoviaContext.() -> Unit)? = null,
  extraActions: (@Composable ElnoviaContext.() -> Unit)? = null,
  buttons: (@Composable ElnoviaContext.() -> Unit)? = null,
  actions: (@Composable ElnoviaContext.() -> Unit)? = null,
) = ((this as? ElnoviaContext) ?: ElnoviaContext.Root).Banner(
  message, style, modifier, iconKey, hasCloseButton, text, title, annotatedText, bannerStyle, icon, iconPath,
  popupContent, extraActions, buttons, actions,
)
