/*
 * Builds a gallery page of two examples that render the same HTML snippet through html, and passes
 * in this file's own source text. The first example uses the component's default look. The second
 * derives CSS from the current theme: colors are turned into strings and the code text spec's font
 * settings into declarations, and both are spliced into additionalStyles. In both examples a link
 * click only prints the value it receives.
 */
package elnovia.ui.examples

import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import fleet.compose.theme.components.gallery.gallery
import fleet.compose.theme.graphics.toStringNoAlpha
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.text.textSpec
import fleet.compose.theme.theme
import elnovia.ui.components.awt.html

fun htmlExample() = gallery("HTML", ElnoviaExamples.sourceCodeForFile("HtmlExample.kt")) {
    example("HTML") {
        // The trailing lambda is the link-click handler, and it is given the clicked link's value.
        html("""<html>
              <body>
                <h1>Header</h1>
                <p>
                Some text, <code>some code Wi123!=abc</code>, <strong>some strong</strong>,  <b>some bold</b>, <i>some italics</i>, FL-21756
                </p>
                <p>
                <s>s tag</s>
                <p>
                <strike>strike tag</strike>
                <p>
                <a href="some://url">Some link</a>
              </body>
            </html>""") {
            println("Link clicked: $it")
        }
    }
    example("HTML with Style Sheet") {
        // The theme color is turned into a string with toStringNoAlpha so it can be placed
        // straight into the CSS below.
        val textColor = toStringNoAlpha(theme[ThemeKeys.textPrimary])
        val codeTextSpec = textSpec(TextStyleKeys.code)
        val fontFamily = codeTextSpec.fontSpec.family
        // Only the raw number of the size is kept, and "px" is appended later, so a size of 13
        // becomes "font-size: 13.0px" whatever its unit.
        val fontSizeInPixels = codeTextSpec.fontSpec.size.value
        val fontStyle = if (codeTextSpec.fontSpec.italic) "italic" else "normal"
        val fontWeight = codeTextSpec.fontSpec.weight
        // A missing line height falls back to the CSS keyword normal.
        val lineHeight = codeTextSpec.lineHeight ?: "normal"
        // Zero spacing maps to normal. Any other value keeps its number with px, so 0.5.sp gives
        // "0.5px".
        val letterSpacing = if (codeTextSpec.letterSpacing == 0.sp) "normal" else "${codeTextSpec.letterSpacing.value}px"
        val wordSpacing = if (codeTextSpec.wordSpacing == 0.sp) "normal" else "${codeTextSpec.wordSpacing.value}px"
        // trimIndent removes the common indentation before the block is inserted into the pre, p
        // and code rule.
        val codeFontStyles = """
            font-family: $fontFamily;
            font-size: ${fontSizeInPixels}px;
            font-style: $fontStyle;
            font-weight: $fontWeight;
            line-height: $lineHeight;
            letter-spacing: $letterSpacing;
            word-spacing: $wordSpacing;
          """.trimIndent()
        val linkTextColor = toStringNoAlpha(theme[ThemeKeys.linkTextDefault])
        val separatorColor = toStringNoAlpha(theme[ThemeKeys.separatorDefault])
        // 1.dp.value is the Float 1.0, so this yields "border-top: 1.0px solid " plus the
        // separator color.
        val separatorStyle = "border-top: ${1.dp.value}px solid $separatorColor;"
        // Unlike the first example, the styles and the click handler are passed as named
        // arguments. Each dp value is written as its bare number plus px, for example 20.dp
        // becomes 20.0px.
        html("""<html>
              <body>
                <h1>Header</h1>
                <p>
                Some text, <code>some code Wi123!=abc</code>, <strong>some strong</strong>,  <b>some bold</b>, <i>some italics</i>
                </p>
                <p>
                <s>s tag</s>
                <p>
                <strike>strike tag</strike>
                <p>
                <a href="some://url">Some link</a>
              </body>
            </html>""",
            additionalStyles = """
              body {
                color: $textColor;
                overflow-wrap: anywhere;
                white-space: pre-wrap;
              }
              h1,
              h2,
              h3,
              h4,
              h5,
              section {
                margin-left: ${20.dp.value}px;
              }
              pre,
              p,
                  code {
                $codeFontStyles
              }
              pre,
              table {
                margin-top: ${12.dp.value}px;
              }
              td p {
                margin-top: 0;
                overflow-wrap: normal;
              }
              a {
                color: $linkTextColor;
              }
              .definition pre {
                margin: 0;
              }
              .bottom {
                margin-top: ${16.dp.value}px;
              }
              hr {
                border: none;
                margin: none;
                padding: none;
                margin-top: ${8.dp.value}px;
                margin-bottom: ${8.dp.value}px;
                $separatorStyle
              }
              s {
                text-decoration: line-through
              }
              strong {
                font-weight: bold;
              }
            """.trimIndent(),
            onLinkClick = {
                println("Link clicked: $it")
            }
        )
    }
}
