package fleet.language.kotlin

import andel.text.charSequence
import fleet.common.document.DocumentEntity
import fleet.common.document.locationFileAddress

/** Every class file compiled from Kotlin carries this annotation, so its decompiled text names it. */
private const val KOTLIN_METADATA_ANNOTATION = "kotlin.Metadata"

/** Whether [document] shows a class file compiled from Kotlin. */
internal fun isDecompiledKotlin(document: DocumentEntity): Boolean {
  val name = document.locationFileAddress?.path?.name ?: return false
  if (!name.endsWith(".class")) return false
  return document.text.view().charSequence().contains(KOTLIN_METADATA_ANNOTATION)
}
