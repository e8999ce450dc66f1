// Stand-in for the UI toolkit's preview protocol messages between the IDE and the preview host process.
package org.jetbrains.compose.desktop.ui.tooling.preview.rpc

/** The class the preview host process starts with. */
const val PREVIEW_HOST_CLASS_NAME: String = "org.jetbrains.compose.desktop.ui.tooling.preview.rpc.PreviewHost"

/** How to start the preview host: its Java and class path. */
data class PreviewHostConfig(val javaExecutable: String, val hostClasspath: String) : java.io.Serializable

/** What the build reports for a preview: the preview's class path, its function and the host settings. */
data class ConfigFromGradle(val previewClasspath: String, val previewFqName: String, val previewHostConfig: PreviewHostConfig) : java.io.Serializable

data class FrameConfig(val width: Int, val height: Int, val scale: Double?) : java.io.Serializable

data class FrameRequest(val id: Long, val composableFqName: String, val frameConfig: FrameConfig) : java.io.Serializable

/** A rendered preview as PNG bytes. */
class RenderedFrame(val bytes: ByteArray, val width: Int, val height: Int) : java.io.Serializable
