/*
 * Plugin keyed by its own companion object; its load step, run in a contribution scope, calls four
 * contribution functions in the order shown.
 */
package fleet.imageviewer.frontend

import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope

class ImageViewerPlugin : Plugin<Unit> {
    companion object : Plugin.Key<Unit>

    /**
     * The companion is the key, so every instance reports the same shared key object.
     */
    override val key: Plugin.Key<Unit> = ImageViewerPlugin

    override fun ContributionScope.load(pluginScope: PluginScope) {
        imageFileLoadingContentWorker()
        binaryImageView()
        svgImagerContentLoadingWorker()
        svgImageView()
    }

}
