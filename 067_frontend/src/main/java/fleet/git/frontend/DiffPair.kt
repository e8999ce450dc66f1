/*
 * Database entity that pairs a file's git status with its head and working-copy diff editors and
 * the computed diff.
 */
package fleet.git.frontend

import andel.text.LineEnding

import com.jetbrains.rhizomedb.CascadeDeleteBy
import com.jetbrains.rhizomedb.Indexed
import com.jetbrains.rhizomedb.LegacyEntity

import fleet.api.FileAddress
import fleet.diff.frontend.DiffEditorEntity
import fleet.git.protocol.GitFileStatus

interface DiffPair : LegacyEntity {
  /**
   * Indexed so that pairs can be looked up by file address.
   */
  @Indexed
  var address: FileAddress
  var status: GitFileStatus
  var isLoaded: Boolean
  var renderable: Boolean?
  @CascadeDeleteBy
  var headEditor: DiffEditorEntity?
  var headLineEnding: LineEnding?
  @CascadeDeleteBy
  var workingCopyEditor: DiffEditorEntity?
  var diff: GitDocumentDiff?
}
