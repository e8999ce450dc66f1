package fleet.mercury.frontend

import fleet.api.FileAddress
import fleet.frontend.editor.editorconfig.EditorConfigs
import fleet.frontend.editor.editorconfig.lookupIdeaKey

/** `ij_swift_align_multiline_binary_operation`: operands of a multiline binary expression line up; off unless set. */
fun EditorConfigs.isAlignMultilineBinaryExpression(path: FileAddress?): Boolean =
  lookupIdeaKey("swift_align_multiline_binary_operation", path)?.toBoolean() ?: false
