package fleet.diff.frontend

import com.jetbrains.rhizomedb.Attributes

val InlineGitToolbarEntity.Companion.revertChunkAttr: Attributes<InlineGitToolbarEntity>.Optional<ApplyChunk>
  get() = RevertChunkAttr
