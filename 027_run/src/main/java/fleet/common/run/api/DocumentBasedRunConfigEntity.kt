/*
 * Run configuration entity that references its document-based group entity, with the reference
 * annotated for cascade deletion.
 */
package fleet.common.run.api

import com.jetbrains.rhizomedb.CascadeDeleteBy

import fleet.common.run.impl.DocumentBasedRunConfigGroupEntity

interface DocumentBasedRunConfigEntity : RunConfigEntity {

  @CascadeDeleteBy
  var groupEntity: DocumentBasedRunConfigGroupEntity
}
