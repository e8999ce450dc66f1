/*
 * Composable row content shown while WSL distributions are being looked up: a spinner, a 4 dp gap
 * and a status label.
 */
package fleet.wsl.frontend

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.Spinner
import fleet.compose.theme.components.UiText

/**
 * Needs a RowScope receiver, so it must be invoked inside a Row.
 */
internal val WslNewConnectionContentViewClosure2x1x1: @Composable RowScope.() -> Unit = {
    Spinner()
    Spacer(Modifier.width(4.dp))
    UiText("Looking for WSL distributions\u2026")
}
