package fleet.common.fs

import com.jetbrains.rhizomedb.entities
import fleet.api.FileAddress

/**
 * The project root at [fileAddress] that carries the tag [label], if any.
 */
fun lookupProjectRoot(fileAddress: FileAddress, label: String): SharedProjectRootEntity? =
  entities(SharedProjectRootEntity.TagAttr, Tag(label, fileAddress)).firstOrNull()
