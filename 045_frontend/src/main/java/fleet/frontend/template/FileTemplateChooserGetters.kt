package fleet.frontend.template

import fleet.common.document.EditorEntity

/** [fileTemplateChooser] under the name of its getter, as callers write it. */
@JvmName("getFileTemplateChooserOf")
fun EditorEntity.getFileTemplateChooser(): FileTemplateChooserEntity? = fileTemplateChooser
