/*
 * Configures how Java runtimes appear and are resolved as toolchains. It sets the add-button and
 * missing-toolchain texts and a presenter that builds titles from name, vendor and version. It
 * then binds the Java runtimes setting key to a resolver that turns each file address into a
 * JavaRuntime, or into null to reject it.
 */
package fleet.language.java.jps

import fleet.common.topology.Filesystem
import fleet.java.common.JavaRuntime
import fleet.java.common.javaRuntimesSettingKey
import fleet.java.common.toToolchainDescriptions
import fleet.java.protocol.javaVendor
import fleet.java.protocol.javaVersion
import fleet.toolchain.frontend.api.ToolchainDescriptorBuilder
import fleet.toolchain.protocol.ToolchainDescription

internal object JpsJavaToolchainDescriptorClosure : (ToolchainDescriptorBuilder) -> ToolchainDescriptorBuilder.Transformer {
    override fun invoke(b: ToolchainDescriptorBuilder): ToolchainDescriptorBuilder.Transformer {
        b.addButtonText = "Add Java Home…"
        b.missingToolchainMessage = "Please specify JDK home"
        b.presenter { descr ->
            val vendor = descr.properties.javaVendor
            val version = descr.properties.javaVersion
            // The vendor is shown only together with a version. For example, name "jdk", vendor
            // "V" and version "17" give "jdk V 17", and a missing version drops the vendor too.
            title = when {
                vendor != null && version != null -> "${descr.name} $vendor $version"
                version != null -> "${descr.name} $version"
                else -> descr.name
            }
        }
        return b.useSettingsKey(javaRuntimesSettingKey) { fileAddress ->
            val fs = Filesystem.lookup(fileAddress.hostId) ?: return@useSettingsKey null
            // This runtime is created without a name so that describing it against the host
            // filesystem can supply one.
            val jdk = JavaRuntime(fileAddress.path.joinToString(), null)
            // Fall back to a nameless description when the runtime could not be described
            val name = listOf(jdk).toToolchainDescriptions(fs).let { descriptions ->
                descriptions.ifEmpty {
                    listOf(ToolchainDescription(fileAddress, ""))
                }
            }.single().name

            // A described name wins. With an empty name, the path is still accepted unnamed if the
            // filesystem validates the address; otherwise the resolver returns null.
            when {
                name.isNotEmpty() -> JavaRuntime(fileAddress.path.joinToString(), name)
                fs.validateFileAddress(fileAddress) -> JavaRuntime(fileAddress.path.joinToString(), null)
                else -> null
            }
        }
    }
}
