/*
 * Supplies the starting menu origin as null, so no menu is open.
 */
package fleet.frontend.run.impl.terminal.view

import fleet.compose.theme.components.MenuOrigin

internal val NoMenuOrigin: () -> MenuOrigin? = fun(): MenuOrigin? = null
