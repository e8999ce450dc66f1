/*
 * Exposes the property reference that reads a markup entity's document.
 */
package fleet.frontend.code.daemon

import fleet.frontend.document.LegacyDocumentMarkupEntity

internal val DaemonActionsBuildHoverDataIntervalsClosure = LegacyDocumentMarkupEntity::document
