package fleet.compose.theme.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import fleet.compose.theme.text.TextSpec
import elnovia.ElnoviaContext
import elnovia.model.ThemeKey
import elnovia.ui.events.HandlerScope

// Forms of the components under the names the new-project dialog of the .NET frontend calls them with. Arguments go
// by name ([noClash] is never passed; the buttons' text goes by name so that a row inside a view context keeps
// calling the view context's buttons).

/** [UiText] of [text] in the text style [variant] (a header, say). */
@Composable
fun Any.UiText(text: String, vararg noClash: Unit, variant: ThemeKey<TextSpec>) = UiText(text, style = variant)

/** [Button] titled [text] in a row; a click runs [onClick]. The row's view context draws it, or the root one. */
@Composable
fun RowScope.Button(vararg noClash: Unit, text: String, enabled: Boolean = true, onClick: HandlerScope.() -> Unit) =
  ((this as? ElnoviaContext) ?: ElnoviaContext.Root).Button(text = text, enabled = enabled, onClick = onClick)

/** [PrimaryButton] titled [text] in a row; a click runs [onClick] while it is [enabled]. */
@Composable
fun RowScope.PrimaryButton(vararg noClash: Unit, text: String, enabled: Boolean = true, onClick: HandlerScope.() -> Unit) =
  ((this as? ElnoviaContext) ?: ElnoviaContext.Root).PrimaryButton(text = text, enabled = enabled, onClick = onClick)
