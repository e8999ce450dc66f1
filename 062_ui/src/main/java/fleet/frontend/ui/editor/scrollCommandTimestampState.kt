package fleet.frontend.ui.editor

import fleet.common.document.EditorEntity

internal fun EditorEntity.scrollCommandTimestampState(): Long =
  EditorEntityViewEditorDataScrollCommandTimestampDurableStateClosure(this)()
