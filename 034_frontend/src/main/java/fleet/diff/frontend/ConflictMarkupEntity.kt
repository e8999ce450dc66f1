package fleet.diff.frontend

import fleet.frontend.document.LegacyDocumentMarkupEntity

/**
 * Declares no members of its own; every attribute comes from LegacyDocumentMarkupEntity.
 */
interface ConflictMarkupEntity : LegacyDocumentMarkupEntity
