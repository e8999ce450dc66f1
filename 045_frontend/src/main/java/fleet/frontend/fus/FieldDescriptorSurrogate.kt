/*
 * Declares a kotlinx.serialization data class with the serial name "FieldDescriptor" that mirrors
 * the fields of the FUS schema FieldDescriptor. toFieldDescriptor copies those fields one to one
 * to build the real descriptor.
 */
package fleet.frontend.fus

import com.jetbrains.fus.reporting.schema.generation.FieldDataType
import com.jetbrains.fus.reporting.schema.generation.FieldDescriptor
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("FieldDescriptor")
internal data class FieldDescriptorSurrogate(
  val path: String,
  val value: Set<String>,
  val dataType: FieldDataType,
  val shouldBeAnonymized: Boolean,
  val description: String?,
) {
    /**
     * Passes each property by name with no conversion, so a field added to either class has to be
     * added here as well.
     */
    fun toFieldDescriptor(): FieldDescriptor =
        FieldDescriptor(
            path = path,
            value = value,
            dataType = dataType,
            shouldBeAnonymized = shouldBeAnonymized,
            description = description
        )
}
