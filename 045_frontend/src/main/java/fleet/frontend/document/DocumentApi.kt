/*
 * Registers document meta contributors and prioritized language detectors as database entities,
 * then reads them back: collectMeta merges every contributor's map for one document, and
 * detectLanguage asks the detectors in priority order.
 */
package fleet.frontend.document

import andel.editor.DocumentMeta
import fleet.common.document.DocumentEntity
import fleet.frontend.language.DetectedLanguage
import fleet.frontend.language.LanguageDetector
import fleet.kernel.plugins.ContributionPoint
import fleet.kernel.plugins.ContributionScope
import fleet.util.openmap.BoundedOpenMap
import fleet.util.openmap.merge

@ContributionPoint
fun ContributionScope.documentMetaContributor(contributor: DocumentMetaContributor) {
  new(DocumentMetaContributorEntity) {
    it[DocumentMetaContributorEntity.ContributorAttr] = contributor
  }
}

@ContributionPoint
fun ContributionScope.languageDetector(priority: Int, detector: LanguageDetector) {
  new(LanguageDetectorEntity) {
    it[LanguageDetectorEntity.priorityAttr] = priority
    it[LanguageDetectorEntity.detectorAttr] = detector
  }
}

/**
 * Starts from an empty map and merges each contributor's result for this document in turn, so with
 * no contributors registered the result is the empty map.
 */
fun DocumentEntity.collectMeta(): BoundedOpenMap<DocumentMeta, Any> =
  DocumentMetaContributorEntity.all().fold(BoundedOpenMap.empty()) { acc, c ->
    acc.merge(c.contributor.forDocument(this))
  }

/**
 * Lower priority numbers are asked first; the first non-null answer wins, and the result is null
 * when no detector exists or all of them decline.
 */
fun detectLanguage(document: DocumentEntity): DetectedLanguage? =
  LanguageDetectorEntity.all()
    .sortedBy { it.priority }
    .firstNotNullOfOrNull {
      it.detector.detectLanguage(document)
    }
