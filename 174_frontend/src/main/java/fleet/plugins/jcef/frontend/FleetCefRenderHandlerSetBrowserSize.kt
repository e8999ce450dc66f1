package fleet.plugins.jcef.frontend

import androidx.compose.ui.unit.IntSize

fun FleetCefRenderHandler.setBrowserSize(size: IntSize) {
  browserSize = size
}
