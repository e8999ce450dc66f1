/*
 * Conflict post line that passes its markup and id unchanged to ConflictPostLine.
 */
package fleet.diff.frontend

class TheirsPostline(conflictMarkup: ConflictMarkupEntity, id: Long) : ConflictPostLine(conflictMarkup, id)
