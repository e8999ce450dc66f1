/*
 * Provides a property reference that reads a document-based config group's run document.
 */
package fleet.frontend.run.api

import fleet.common.run.impl.DocumentBasedRunConfigGroupEntity

internal val RunnerLookupDocumentBasedRunConfigClosure
  get() = DocumentBasedRunConfigGroupEntity::runDocument
