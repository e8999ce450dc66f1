package fleet.common.code.formatter

import com.jetbrains.rhizomedb.Unique

import fleet.kernel.SharedEntity

interface ExternalReformatToolEntity : SharedEntity {
  /**
   * Unique means at most one entity may hold a given identifier; a duplicate conflicts.
   */
  @Unique
  var identifier: String

  var tool: ExternalReformatTool
}
