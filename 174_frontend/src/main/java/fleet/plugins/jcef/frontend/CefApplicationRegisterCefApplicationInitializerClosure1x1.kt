package fleet.plugins.jcef.frontend

import com.jetbrains.rhizomedb.ChangeScope
import fleet.kernel.onDispose
import fleet.kernel.plugins.PluginScope
import kotlinx.coroutines.launch

internal class CefApplicationRegisterCefApplicationInitializerClosure1x1(private val pluginScope: PluginScope) : (ChangeScope) -> Unit {
  override fun invoke(changeScope: ChangeScope) {
    val holder = JcefApplicationHolder()
    val entity = changeScope.new(CefApplicationEntity) {
      it[CefApplicationEntity.ApplicationAttr] = holder
    }
    val releaseJob = pluginScope.launch(block = CefApplicationRegisterCefApplicationInitializerReleaseJobClosure1x1x1(holder))
    entity.onDispose(pluginScope, CefApplicationRegisterCefApplicationInitializerClosure1x1x2(releaseJob))
  }
}
