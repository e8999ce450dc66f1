/*
 * Renders the leading part of one device row: an icon chosen by getIcon from the device info, then
 * a text built from the display name. When a serial is present, it is added in parentheses and
 * drawn in the list item text color at 70% opacity. Each widget call sits inside its own matching
 * enterScope/exitScope pair on the same context.
 */
package fleet.mercury.frontend.avdmanager.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle

import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import fleet.mercury.protocol.AndroidDeviceInfo

import elnovia.ElnoviaContext
import elnovia.ReadScope

internal class ExistingDevicesPanelExistingDeviceItemClosure1x1(private val androidDeviceInfo: AndroidDeviceInfo) : (RowScope) -> Unit {
    override fun invoke(rowScope: RowScope) {
        // The row scope is cast to ElnoviaContext here and to ReadScope for theme lookups, so a
        // scope that is neither throws ClassCastException.
        val context = rowScope as ElnoviaContext
        elnovia.impl.Runtime.enterScope(context, 90)
        context.Icon(getIcon(androidDeviceInfo))
        elnovia.impl.Runtime.exitScope(context)
        elnovia.impl.Runtime.enterScope(context, 91)
        context.UiText(buildAnnotatedString {
            append(androidDeviceInfo.displayName)
            // A null serial leaves only the name, so "MyDevice" becomes "MyDevice (emulator-5554)"
            // only when a serial exists.
            androidDeviceInfo.serial?.let { serial ->
                withStyle(SpanStyle(color = (rowScope as ReadScope).theme[ThemeKeys.listItemTextDefault].copy(alpha = 0.7f))) {
                    append(" ($serial)")
                }
            }
        }, textStyle = (rowScope as ReadScope).theme[TextStyleKeys.default])
        elnovia.impl.Runtime.exitScope(context)
    }
}
