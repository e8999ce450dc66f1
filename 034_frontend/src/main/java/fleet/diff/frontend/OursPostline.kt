/*
 * Declares a ConflictPostLine subtype that only forwards its markup and id.
 */
package fleet.diff.frontend

class OursPostline(conflictMarkup: ConflictMarkupEntity, id: Long) : ConflictPostLine(conflictMarkup, id)
