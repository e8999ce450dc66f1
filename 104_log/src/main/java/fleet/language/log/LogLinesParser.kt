/*
 * Builds a two-level tree: line tokens are wrapped in chameleon nodes of up to 1000 lines each,
 * all under a LogFileElementType root.
 */
package fleet.language.log

import fleet.com.intellij.lang.PsiBuilder
import fleet.lang.intellij.common.PsiParser

internal class LogLinesParser(private val logLineChameleonElement: LogLineChameleonElement) : PsiParser {
  override fun parse(builder: PsiBuilder) {
    val file = builder.mark()
    var tMarker = builder.mark()
    var lineCount = 0;
    // Group every 1000 lines into one lazily parsed chameleon node
    while (!builder.eof()) {
      builder.advanceLexer()
      if (++lineCount % 1000 == 0) {
        tMarker.done(logLineChameleonElement)
        tMarker = builder.mark()
      }
    }

    // Closes the trailing group. On empty input, or when the line count is an exact multiple of
    // 1000, this node is empty.
    tMarker.done(logLineChameleonElement)

    file.done(LogFileElementType)
  }
}
