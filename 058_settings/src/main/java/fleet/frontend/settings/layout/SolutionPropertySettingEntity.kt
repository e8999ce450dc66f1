/*
 * Declares a rhizomedb entity for one solution property setting, holding its name, its allowed
 * option strings, its owning project root, and the functions that read and write its value. The
 * name and options are required values stored with kotlinx serializers. The getter and setter are
 * transient attributes, so they are not serialized, and the setter runs inside a ChangeScope.
 */
package fleet.frontend.settings.layout

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags
import fleet.common.fs.SharedProjectRootEntity
import kotlinx.serialization.builtins.SetSerializer
import kotlinx.serialization.builtins.serializer

data class SolutionPropertySettingEntity(override val eid: Int) : Entity {

  val name: String by NameAttr

  val options: Set<String> by OptionsAttr

  val root: SharedProjectRootEntity by RootAttr

  val getValue: () -> String? by GetValueFnAttr

  val setValue: ChangeScope.(String?) -> Unit by SetValueFnAttr

  companion object : EntityType<SolutionPropertySettingEntity>(SolutionPropertySettingEntity::class, ::SolutionPropertySettingEntity) {

    val NameAttr = requiredValue("name", String.serializer())

    val OptionsAttr = requiredValue("options", SetSerializer(String.serializer()))

    /**
     * CASCADE_DELETE_BY deletes this setting when the referenced project root is deleted.
     */
    val RootAttr = requiredRef<SharedProjectRootEntity>("root", RefFlags.CASCADE_DELETE_BY)

    val GetValueFnAttr = requiredTransient<() -> String?>("getValueFn")

    val SetValueFnAttr = requiredTransient<ChangeScope.(String?) -> Unit>("setValueFn")

  }

}
