/*
 * Answers the formatter-choice questions for one document by reading live entity state on every
 * property access, so nothing is cached between reads. Both formatter lists keep only descriptors
 * whose document matcher and project root matcher each accept the document.
 */
package fleet.frontend.code.formatter.impl

import fleet.common.code.formatter.FormatterDescriptor
import fleet.common.code.formatter.SharedFormatterDescriptorHolder
import fleet.common.document.DocumentEntity
import fleet.frontend.code.formatter.api.FrontendFormatterHolderEntity
import fleet.frontend.code.formatter.api.fleetFormatterOnlySmartMode
import fleet.frontend.code.formatter.api.formatter

internal class FormatterChoosingByDocumentContext(
    val document: DocumentEntity,
) : FormatterChoosingContext {
    /**
     * Built from the frontend holder entities, while the shared descriptor holders feed the list
     * below; either list is empty when nothing matches this document.
     */
    override val localFormatters: List<FormatterDescriptor>
        get() = FrontendFormatterHolderEntity.all()
            .asSequence()
            .map { it.descriptor }
            .filter { it.documentMatcher.matchesDocument(document) }
            .filter { it.projectRootMatcher.matchesDocument(document) }
            .toList()

    override val wsFormatters: List<FormatterDescriptor>
        get() = SharedFormatterDescriptorHolder.all()
            .map { it.descriptor }
            .asSequence()
            .filter { it.documentMatcher.matchesDocument(document) }
            .filter { it.projectRootMatcher.matchesDocument(document) }
            .toList()

    /**
     * Both remaining values come from the document's own setting accessors, not from the
     * descriptor lists.
     */
    override val formatterName: String?
        get() = document.formatter()

    override val fleetFormatterOnlySmartMode: Boolean
        get() = document.fleetFormatterOnlySmartMode()
}
