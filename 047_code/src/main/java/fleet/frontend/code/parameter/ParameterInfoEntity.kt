/*
 * Defines the parameter info popup stored for an editor: its result list, the showAll flag and an
 * optional service provider. It also exposes a component. Whenever that component is committed, it
 * starts a saga that refreshes the popup. If the saga fails or is cancelled, the entity is
 * deleted.
 */
package fleet.frontend.code.parameter

import andel.editor.DocumentComponent
import andel.editor.EditorComponentKey

import com.jetbrains.rhizomedb.CascadeDeleteBy
import com.jetbrains.rhizomedb.ChangeScope

import fleet.common.topology.ServiceProviderEntity
import fleet.frontend.code.CodePlugin
import fleet.frontend.editor.components.EditorPopupEntity
import fleet.kernel.saga
import fleet.kernel.plugins.findPluginScope
import fleet.protocol.code.parameterInfo.ParameterInfoResult

interface ParameterInfoEntity : EditorPopupEntity {
  /**
   * The companion object is the key that editorKey returns, so every popup of this type shares one
   * key.
   */
  companion object : EditorComponentKey<DocumentComponent>

  var infos: List<ParameterInfoResult>
  var showAll: Boolean

  @CascadeDeleteBy
  var parameterInfoServiceProvider: ServiceProviderEntity?

  override val editorKey: EditorComponentKey<DocumentComponent>
    get() = Companion

  override fun asComponent(changeScope: ChangeScope): DocumentComponent {
    return object : DocumentComponent {
      override fun onCommit() {
        val pluginScope = findPluginScope(CodePlugin)
        // The saga is tied to this entity and runs in the plugin's scope. On failure, the same
        // scope performs the delete through changeAsync.
        pluginScope.saga(this@ParameterInfoEntity) {
          updateShowParameterInfo(this@ParameterInfoEntity)
        }.invokeOnCompletion { cause ->
          // The popup is dropped when its update saga fails or is cancelled
          if (cause != null) {
            pluginScope.changeAsync {
              delete(this@ParameterInfoEntity)
            }
          }
        }
      }
    }
  }
}
