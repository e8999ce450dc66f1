/*
 * Gutter widget holding an ApplyChunk and a theme icon key.
 */
package fleet.diff.frontend

import andel.lines.GutterWidget
import elnovia.model.ThemeKey

data class RevertGutterWidget(val chunk: ApplyChunk, val icon: ThemeKey<String>) : GutterWidget
