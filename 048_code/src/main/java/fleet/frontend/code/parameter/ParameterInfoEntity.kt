/*
 * Keeps a parameter info popup as an editor popup entity that holds the results to show, a showAll
 * flag and an optional service provider reference. Turned into a document component, it starts a
 * saga in the code plugin scope on commit that runs updateShowParameterInfo on this entity. If
 * that saga ends with an exception, the entity is deleted. The companion is both the entity type
 * and the editor component key.
 */
package fleet.frontend.code.parameter

import andel.editor.DocumentComponent
import andel.editor.EditorComponentKey
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags
import fleet.common.topology.ServiceProvider2
import fleet.frontend.code.CodePlugin
import fleet.frontend.editor.components.EditorPopupEntity
import fleet.kernel.plugins.findPluginScope
import fleet.kernel.saga
import fleet.protocol.code.parameterInfo.ParameterInfoResult
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer

data class ParameterInfoEntity(override val eid: EID) : EditorPopupEntity {
  companion object : EntityType<ParameterInfoEntity>(ParameterInfoEntity::class, ::ParameterInfoEntity, EditorPopupEntity),
                     EditorComponentKey<DocumentComponent> {
    val InfosAttr = requiredValue(name = "infos", ListSerializer(ParameterInfoResult.serializer()))
    val ShowAllAttr = requiredValue(name = "showAll", Boolean.serializer())

    /**
     * CASCADE_DELETE_BY ties this popup's lifetime to the referenced provider.
     */
    val ParameterInfoServiceProviderAttr = optionalRef<ServiceProvider2>(name = "parameterInfoServiceProvider", RefFlags.CASCADE_DELETE_BY)

    /**
     * These JvmName getters return the same attribute objects under distinct names.
     */
    @get:JvmName("infosAttrOf")
    val infosAttr get() = InfosAttr
    @get:JvmName("showAllAttrOf")
    val showAllAttr get() = ShowAllAttr
    @get:JvmName("parameterInfoServiceProviderAttrOf")
    val parameterInfoServiceProviderAttr get() = ParameterInfoServiceProviderAttr
  }

  val infos: List<ParameterInfoResult> by InfosAttr
  val showAll: Boolean by ShowAllAttr
  val parameterInfoServiceProvider: ServiceProvider2? by ParameterInfoServiceProviderAttr

  override fun asComponent(changeScope: ChangeScope): DocumentComponent {
    val state = this

    return object : DocumentComponent {
      /**
       * Each call launches a new saga, and nothing here cancels an earlier one.
       */
      override fun onCommit() {
        val pluginScope = findPluginScope(CodePlugin)

        // The popup is removed when the update saga fails
        pluginScope.saga(state) {
          updateShowParameterInfo(state)
        }.invokeOnCompletion { exception ->
          if (exception != null) {
            // A normal completion leaves the popup in place.
            pluginScope.changeAsync {
              delete(state)
            }
          }
        }
      }
    }
  }

  /**
   * Returns the companion, so every instance uses the same component key.
   */
  override val editorKey: EditorComponentKey<DocumentComponent>
    get() = Companion
}
