/*
 * Contributes .NET CLI and MSBuild toolchains to the toolchain framework from two sources each:
 * entries in the user settings, and lists that backend channel flows produce for each project
 * root. Settings providers are registered with priority 1 and project providers with priority 2.
 * Each kind is then bound to its toolchain key through a builder. The internal extensions turn
 * backend CLI and MSBuild descriptors into ToolchainDescription values for those flows.
 */
package fleet.plugins.dotnet.workspace.projectConfiguration

import fleet.kernel.plugins.ContributionScope
import fleet.plugins.dotnet.common.features.projectModel.dotnetToolchainKey
import fleet.plugins.dotnet.common.features.projectModel.dotnetToolchainKind
import fleet.plugins.dotnet.common.features.projectModel.msBuildToolchainKey
import fleet.plugins.dotnet.common.features.projectModel.msBuildToolchainKind
import fleet.plugins.dotnet.common.features.projectModel.toToolchainDescription
import fleet.plugins.dotnet.common.features.projectModel.withMsBuildVersion
import fleet.plugins.dotnet.common.features.settings.DotnetCli
import fleet.plugins.dotnet.common.features.settings.MsBuild
import fleet.plugins.dotnet.common.features.settings.dotnetSettingKey
import fleet.plugins.dotnet.common.features.settings.msBuildSettingKey
import fleet.plugins.dotnet.workspace.services.MsBuildDescriptor
import fleet.toolchain.common.api.ToolchainProviderId
import fleet.toolchain.protocol.ToolchainDescription
import fleet.toolchain.workspace.api.bindToolchain
import fleet.toolchain.workspace.api.projectToolchainProvider
import fleet.toolchain.workspace.api.settingToolchainProvider
import kotlinx.coroutines.flow.channelFlow

private val TOOLCHAIN_PROVIDER_BACKEND_CLI: ToolchainProviderId = ToolchainProviderId("fleet.dotnet.cli.backend")

private val TOOLCHAIN_PROVIDER_BACKEND_MSBUILD: ToolchainProviderId = ToolchainProviderId("fleet.dotnet.msbuild.backend")

fun ContributionScope.dotnetToolchain() {
    settingToolchainProvider(
        kind = dotnetToolchainKind,
        settingsKey = dotnetSettingKey,
        priority = 1,
    ) { dotnetClis: List<DotnetCli> ->
        dotnetClis.mapNotNull {
            // mapNotNull drops any setting entry whose conversion yields null, so an empty or
            // fully unconvertible setting produces an empty list.
            it.toToolchainDescription(this)
        }
    }

    settingToolchainProvider(
        kind = msBuildToolchainKind,
        settingsKey = msBuildSettingKey,
        priority = 1,
    ) { msBuilds: List<MsBuild> ->
        msBuilds.mapNotNull {
            it.toToolchainDescription(this)
        }
    }

    // project model toolchain providers
    projectToolchainProvider(
        id = TOOLCHAIN_PROVIDER_BACKEND_CLI,
        kind = dotnetToolchainKind,
        priority = 2,
    ) { projectRoot ->
        channelFlow(DotnetToolchainsDotnetToolchainClosure3x1(projectRoot))
    }
    // This has the same shape as the CLI provider above, but uses the MSBuild kind and its own
    // provider id.
    projectToolchainProvider(
        id = TOOLCHAIN_PROVIDER_BACKEND_MSBUILD,
        kind = msBuildToolchainKind,
        priority = 2,
    ) { projectRoot ->
        channelFlow(DotnetToolchainsDotnetToolchainClosure4x1(projectRoot))
    }

    // Each kind is bound to its key, and the CLI and MSBuild bindings use separate builders.
    bindToolchain(
        key = dotnetToolchainKey,
        kind = dotnetToolchainKind,
        builder = DotnetToolchainsDotnetToolchainClosure5,
    )
    bindToolchain(
        key = msBuildToolchainKey,
        kind = msBuildToolchainKind,
        builder = DotnetToolchainsDotnetToolchainClosure6,
    )
}

/**
 * A backend CLI descriptor supplies only a path, so the name is fixed to dotnet and no properties
 * are set.
 */
internal fun fleet.plugins.dotnet.workspace.services.DotnetCli.toToolchainDescription(): ToolchainDescription =
    ToolchainDescription(
        fileAddress = this.path,
        name = "dotnet",
    )

/**
 * Unlike the CLI form, MSBuild keeps its own name and records its version in properties that
 * otherwise start empty.
 */
internal fun MsBuildDescriptor.toToolchainDescription(): ToolchainDescription =
    ToolchainDescription(
        fileAddress = this.path,
        name = this.name,
        properties = ToolchainDescription.emptyProperties.withMsBuildVersion(this.version),
    )
