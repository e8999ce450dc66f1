package fleet.plugins.devkit.frontend

import androidx.compose.ui.ImageComposeScene
import com.jetbrains.rhizomedb.asOf
import elnovia.ElnoviaContext
import elnovia.ui.components.tree.TreeItem
import elnovia.ui.components.tree.treeModel
import elnovia.ui.core.FocusNode
import elnovia.ui.core.withFocusNode
import fleet.api.HostId
import fleet.common.topology.HostEntity
import fleet.kernel.Transactor
import fleet.kernel.plugins.PluginScope
import fleet.util.UID
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertTrue
import org.jetbrains.skia.Bitmap
import org.jetbrains.skia.Color

class HealthCheckHostDetailsTest {
  @Test
  fun `the detail pane of a host lays out the host's scrollable column in the pane's vertical scroll`() {
    val kernel = Transactor()
    lateinit var host: HostEntity
    lateinit var tab: HealthCheckTabEntity
    kernel.changeBlocking {
      // the renderers of the tree's entities, as the devkit plugin registers them
      PluginScope(DevkitPlugin, kernel).contribute(this) { healthCheckExt() }
      host = new(HostEntity) { it[HostEntity.HostIdAttr] = HostId(UID.random()); it[HostEntity.LabelAttr] = "WWWWWWWW" }
      tab = new(HealthCheckTabEntity) {}
    }
    var ink = 0
    SwingUtilities.invokeAndWait {
      asOf(kernel.lastKnownDb) {
        val scene = ImageComposeScene(300, 100)
        scene.setContent {
          ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) {
            val tree = it.treeModel(TreeItem<Any>(Unit, Unit, expandable = false) { _, _ -> })
            // as the health check view's split shows the host selected in its tree
            HealthCheckTabEntityHealthCheckViewClosure(tree, tab)(it, host, null)
          }
        }
        val bitmap = Bitmap.makeFromImage(scene.render())
        // the host's title in the column's first line
        ink = (16 until 80).count { x -> (16 until 40).any { y -> Color.getA(bitmap.getColor(x, y)) > 100 } }
        scene.close()
      }
    }
    kernel.close()
    assertTrue(ink > 10, "ink $ink")
  }
}
