/*
 * Single-method contract: given a document entity, return a list of LongRange values.
 */
package fleet.plugins.misc.frontend.editor.actions

import fleet.common.document.DocumentEntity

interface IgnoredLinesForTrimProvider {
  fun ignoredLineRanges(document: DocumentEntity): List<LongRange>
}
