package fleet.language.yaml

import andel.editor.MutableEditor
import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType

data class YamlPastePostProcessorEntity(override val eid: EID) : Entity {
  val isApplicable: (MutableEditor, List<String>) -> Boolean by IsApplicableAttr
  /**
   * The processor gets the editor and a Long value, called only when isApplicable returned true
   * for the pasted strings.
   */
  val processor: (MutableEditor, Long) -> Unit by ProcessorAttr

  companion object : EntityType<YamlPastePostProcessorEntity>(YamlPastePostProcessorEntity::class, ::YamlPastePostProcessorEntity) {
    /**
     * Required transient attributes hold lambdas, which live only in memory. Every entity must
     * have both the applicability check and the processor set.
     */
    val IsApplicableAttr: Attributes<YamlPastePostProcessorEntity>.Required<(MutableEditor, List<String>) -> Boolean> =
      requiredTransient<(MutableEditor, List<String>) -> Boolean>("isApplicable")
    val ProcessorAttr: Attributes<YamlPastePostProcessorEntity>.Required<(MutableEditor, Long) -> Unit> =
      requiredTransient<(MutableEditor, Long) -> Unit>("processor")

    /**
     * The same two attributes under the names that contributing plugins set them by, typed as
     * lambdas whose receiver is the editor pasted into (they read `document` or cast `this`); a
     * lambda with a receiver and one taking the editor first are the same function at run time.
     */
    @Suppress("UNCHECKED_CAST")
    @get:JvmName("getIsApplicableAttrWithReceiver")
    val isApplicableAttr: Attributes<YamlPastePostProcessorEntity>.Required<MutableEditor.(List<String>) -> Boolean>
      get() = IsApplicableAttr as Attributes<YamlPastePostProcessorEntity>.Required<MutableEditor.(List<String>) -> Boolean>

    @Suppress("UNCHECKED_CAST")
    @get:JvmName("getProcessorAttrWithReceiver")
    val processorAttr: Attributes<YamlPastePostProcessorEntity>.Required<MutableEditor.(Long) -> Unit>
      get() = ProcessorAttr as Attributes<YamlPastePostProcessorEntity>.Required<MutableEditor.(Long) -> Unit>
  }
}
