/*
 * Builds a gallery page whose single example renders an editor showing each text decoration style
 * and position at thicknesses 1, 2 and 3. One loop appends the sample text while recording, for
 * each combination, a theme entry and two highlight intervals under the same id. The editor then
 * receives a copy of the theme that includes those entries, plus the intervals as UI highlights,
 * so each highlighted range is drawn with its matching decoration.
 */
package elnovia.ui.examples

import andel.editor.simpleEditor
import andel.intervals.Interval
import andel.intervals.Intervals
import andel.text.Text
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.gallery.Gallery
import fleet.compose.theme.components.gallery.gallery
import fleet.compose.theme.text.ElnoviaTextDecoration
import fleet.compose.theme.text.TextAttributes
import fleet.compose.theme.theme
import fleet.util.nextLongValue
import java.util.Locale
import elnovia.model.ThemeKey
import elnovia.model.components.editor.TextAttributesKey
import elnovia.state
import elnovia.ui.components.editor.Editor
import elnovia.ui.components.editor.editorData
import elnovia.ui.components.editor.simpleEditorModel
import elnovia.ui.core.boundary
import elnovia.ui.withModifier

fun editorViewGallery(): Gallery = gallery(
    name = "Editor View",
    sourceCode = ElnoviaExamples.sourceCodeForFile("EditorView.kt")
) {

    example("Text Decorations") {
        withModifier(Modifier.width(500.dp)) {
            val color = Color.Red
            // Text is only ever appended to, so offsets taken from text.length stay valid as
            // character positions in the final string handed to the editor.
            var text = ""
            val intervals = mutableListOf<Interval<Long, TextAttributesKey>>()
            val themeMap = mutableMapOf<ThemeKey<*>, TextAttributes>()
            for (style in ElnoviaTextDecoration.Style.entries) {
                for (position in ElnoviaTextDecoration.Position.entries) {
                    // Lowercases the enum name and title-cases its first character, so a constant
                    // written ABC becomes the label Abc.
                    val styleName = style.toString().lowercase(Locale.getDefault())
                        .replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString() }
                    val positionName = position.toString().lowercase(Locale.getDefault())
                        .replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString() }
                    text += "$styleName $positionName "
                    for (thickness in listOf(1, 2, 3)) {
                        // This id is used both as the theme key and as the TextAttributesKey on
                        // the intervals; the two must match exactly for the decoration to resolve.
                        // Each style, position and thickness combination produces a distinct id.
                        val id = "$style $position $thickness"
                        themeMap[ThemeKey<TextAttributes>(id)] = TextAttributes(
                            textDecoration = ElnoviaTextDecoration(
                                color = color,
                                style = style,
                                position = position,
                                thickness = thickness
                            )
                        )

                        // Both sample fragments are highlighted with the same decoration
                        var start = text.length.toLong()
                        // start holds the length before the append; if text has 10 characters,
                        // appending "2 >" gives the interval 10 to 13.
                        text += "$thickness >"
                        intervals.add(
                            Interval<Long, TextAttributesKey>(
                                nextLongValue(),
                                start,
                                text.length.toLong(),
                                false,
                                false,
                                TextAttributesKey(id)
                            )
                        )

                        start = text.length.toLong()
                        // The second fragment includes letters that drop below the baseline and an
                        // en dash, and gets its own interval with the same key.
                        text += "< px pi_qp-fg\u2013ly"
                        intervals.add(
                            Interval<Long, TextAttributesKey>(
                                nextLongValue(),
                                start,
                                text.length.toLong(),
                                false,
                                false,
                                TextAttributesKey(id)
                            )
                        )

                        // The separator space is appended after both intervals are recorded, so it
                        // stays undecorated.
                        text += " "
                    }
                    // The blank line ends each style and position group.
                    text += "\n\n"
                }
            }

            // The model is built from the finished text, the same string all interval offsets were
            // measured against.
            val model = state { simpleEditor(Text.fromString(text)) }

            boundary {
                val state = read(model)
                val editorModel = simpleEditorModel(model)
                // droppingCollapsed discards empty intervals; none are created here, because every
                // fragment is non-empty.
                Editor(
                    data = editorData(
                        state,
                        model,
                        theme.copy(theme.map.putAll(themeMap))
                    ).copy(
                        uiHighlights = Intervals
                            .droppingCollapsed<Long, TextAttributesKey>().fromIntervals(intervals)
                    ),
                    model = editorModel
                )
            }
        }
    }
}
