/*
 * Registers shebang-based language detection: shebangDetector stores a needle and media type as a
 * ShebangMediaTypeEntity, and shebangLanguageDetector, at priority 1000, checks a document's first
 * line against every stored entity.
 */
package fleet.frontend.lang

import andel.text.compareTo
import andel.text.line
import andel.text.textLine
import fleet.api.workspace.document.MediaType
import fleet.common.language.getDefinitions
import fleet.frontend.document.languageDetector
import fleet.frontend.language.DetectedLanguage
import fleet.kernel.plugins.ContributionPoint
import fleet.kernel.plugins.ContributionScope

@ContributionPoint
fun ContributionScope.shebangDetector(shebandNeedle: String, mediaType: MediaType) {
  new(ShebangMediaTypeEntity) {
    it[ShebangMediaTypeEntity.PatternAttr] = shebandNeedle
    it[ShebangMediaTypeEntity.MediaTypeAttr] = mediaType
  }
}

fun ContributionScope.shebangLanguageDetector(): Unit =
  languageDetector(priority = 1_000) { document ->
    val text = document.text
    // An empty document has no lines and yields no detection.
    if (text.lineCount.line > 0) {
      val firstLine = text.view().textLine(0.line).asCharSequence()
      if (firstLine.startsWith("#!")) {
        // the needle is searched after the leading "#!"
        (ShebangMediaTypeEntity.all().asSequence().firstNotNullOfOrNull { shebandMediaTypeEntity: ShebangMediaTypeEntity ->
          if (firstLine.indexOf(shebandMediaTypeEntity.pattern, startIndex = 2) != -1) {
            val mediaType = shebandMediaTypeEntity.mediaType
            // A match whose syntax media type has no definitions returns null, so the search
            // continues with the next entity.
            val ddesDefinition = mediaType.syntaxMediaType.getDefinitions().firstOrNull()
            if (ddesDefinition != null) {
              DetectedLanguage(mediaType, ddesDefinition.languageId)
            }
            else {
              null
            }
          }
          else {
            null
          }
        })
      }
      else {
        null
      }
    }
    else {
      null
    }
  }
