package fleet.frontend.ui.editor

import fleet.common.document.EditorEntity
import fleet.frontend.editor.getLayout

internal fun EditorEntity.userActionTimestampCell(): Long = getLayout()?.userActionTimestamp?.first ?: 0L
