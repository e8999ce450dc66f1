/*
 * Tree entry for a changed file, with an optional previous address and delta.
 */
package fleet.diff.frontend

import fleet.api.FileAddress

interface ChangedFileItem : ChangedItem {
  val oldFileAddress: FileAddress?
  val delta: Delta
}
