/*
 * Property reference that reads the run document of a document-based run config group.
 */
package fleet.frontend.run.impl.config

import fleet.common.run.impl.DocumentBasedRunConfigGroupEntity

internal val RunConfigTypePriorityProviderCachedOtherConfigExistsQueryAnyInDocumentClosure2 = DocumentBasedRunConfigGroupEntity::runDocument
